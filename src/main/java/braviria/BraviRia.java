/*
 * Formats chat messages with templates from formats.yml, chosen by each player's ccf.<group>
 * permissions, and runs a chat-driven wizard that adds new groups to that file. init loads
 * config.yml, adding missing defaults, and formats.yml, both at enable and on /ccf reload. onChat
 * then either rewrites the event's format or, for the one player running the wizard, takes the
 * message as the next wizard step. The wizard state lives in shared fields that /ccf addgroup
 * opens, and that exit, a duplicate name, a "no", a saved group or the owner quitting all reset.
 * onCommand, onChat and onQuit are synchronized on the plugin, since AsyncPlayerChatEvent can fire
 * off the main server thread while commands and quits touch the same fields.
 */
package braviria;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class BraviRia extends JavaPlugin implements Listener {
        
        // Логгер и файлы конфига
        public static final Logger _log = Logger.getLogger("Minecraft");
        /**
         * Holds config.yml; init reads global.enabled, global.debug, global.lang and
         * global.console_lang from it after checkconfig has filled in any that are missing.
         */
        private FileConfiguration config;
        /**
         * Holds formats.yml, where each top-level key names a group whose "format" child is the
         * chat template; it is replaced on every init and written by addnewgroup.
         */
        private FileConfiguration base;
        
        // Параметры для создания групп
        private Boolean addparam = false; // Инициализировал ли добавлятель
        /**
         * 0 waits for the group name, 1 for the format and 2 for the yes or no confirmation; every
         * path that ends a session sets it back to 0.
         */
        private Integer addparamstep = 0; // Шаг добавлятеля
        private CommandSender addparamuser; // Игрок, который создает
        /**
         * Set at step 0 and read at step 2; it is not cleared when a session ends, and the next
         * session overwrites it at step 0 before reading it again.
         */
        private String groupname; // Имя создаваемой группы
        /**
         * Entered at step 1 and saved at step 2; in onChat's formatting branch a local variable of
         * the same name hides this field.
         */
        private String format; // Формат создаваемой группы
        private InvalidConfigurationException baseerror; // Why formats.yml could not be read, or null

        private Boolean enabled; // Активирован или нет плагин. Задается в конфиге
        private Boolean debug; // Проверить debug или нет. Задается в конфиге
        
        // Выбор языка
        Languages lang = new Languages();
        
    /**
     * init must come first: the enabled and debug checks below unbox fields that stay null until
     * init assigns them, and the listener is registered only once config, formats and language are
     * loaded.
     */
    @Override
    // Начало плагина
    public void onEnable() {
        init();
        _log.info("[BraviRia] " + lang.Starting_plugin);
        if (debug) _log.warning("[BraviRiaDebug] " + lang.Debug_enabled);
        if (enabled) _log.info("[BraviRia] " + lang.Chat_format_started);
        Bukkit.getPluginManager().registerEvents(this ,this);
    }
    
    @Override
    // Конец плагина
    public void onDisable() {
        if (enabled) _log.info("[BraviRia] " + lang.Chat_format_ended);
        _log.info("[BraviRia] " + lang.Stop_plugin);
    }
        
    /**
     * Holds the plugin lock, so opening a wizard session cannot interleave with onChat reading the
     * same fields; it always returns true, so Bukkit never prints the usage text and each outcome
     * sends its own message instead.
     */
    @Override
    // Команды
    public synchronized boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Boolean op = false; // Был ли отправитель OP
        if (sender.isOp() && !sender.getName().equals("CONSOLE")) { // На время команды снимаем OP, чтобы проверять права
            op = true;
            if (debug) _log.info("[BraviRiaDebug] " + lang.Player_op_disabling);
            sender.setOp(false);
        }
        // A sender needs ccf.reload or ccf.addgroup to get any reply beyond the refusal, including
        // the command list shown when no arguments are given.
        if (!(sender.hasPermission("ccf.reload") || sender.hasPermission("ccf.addgroup"))) {
            sender.sendMessage(ChatColor.RED + lang.No_permission);
        } else if ((command.getName().equalsIgnoreCase("braviria")) || (command.getName().equalsIgnoreCase("ccf"))){
            if (args.length > 0) {
                // This notice is only informative: the subcommand in args[0] is still handled
                // below.
                if (sender.hasPermission("ccf.commands")) {
                    sender.sendMessage(ChatColor.GREEN + "[CCF] "+lang.Permission_not_supported.replace("%1", "ccf.commands")); // ccf.commands не поддерживается плагином
                    sender.sendMessage(ChatColor.GREEN + "[CCF] "+lang.Use.replace("%1", "ccf.reload").replace("%2", "/ccf reload")); // ccf.reload используется для перезагрузки плагина
                    sender.sendMessage(ChatColor.GREEN + "[CCF] "+lang.Use.replace("%1", "ccf.addgroup").replace("%2", "/ccf addgroup")); // ccf.addgroup используется для добавления новой группы
                }
                
                // Each subcommand re-checks its own permission, so a sender holding only
                // ccf.addgroup who types "reload" falls through to the unknown-command reply. The
                // debug line before init uses the old enabled and debug flags, and the one after
                // it uses the reloaded values.
                if (args[0].equalsIgnoreCase("reload") && sender.hasPermission("ccf.reload")) { // Перезагрузка плагина
                    if (debug&&enabled) _log.info("[BraviRiaDebug] " + lang.Chat_format_ended);
                    init();
                    sender.sendMessage(ChatColor.GREEN + lang.Reloaded);
                    if (debug&&enabled) _log.info("[BraviRiaDebug] " + lang.Chat_format_started);
                    _log.info("[BraviRia] " + lang.Reloaded_by.replace("%1", sender.getName()));
                } else if (args[0].equalsIgnoreCase("addgroup") && sender.hasPermission("ccf.addgroup") && !sender.getName().equals("CONSOLE")) { // Создание группы
                    if (debug) _log.info("[BraviRiaDebug] " + lang.Creating_group.replace("%1", sender.getName()));
                    // Only one group creation runs at a time for the whole server. addparamuser
                    // holds the single session owner, a player, as the console never chats.
                    if (addparam) {
                        sender.sendMessage(ChatColor.GREEN + "[CCF] "+lang.Group_creator_already_creating_1); // Создание группы уже запущено
                        sender.sendMessage(ChatColor.RED + lang.Group_creator_already_creating_2); // Невозможно запустить еще одно добавление
                    } else {
                        sender.sendMessage(ChatColor.GREEN+"[CCF] "+lang.Group_creating_step_1_1); // Тут и ниже. Помогает понять алгоритм создания группы
                        sender.sendMessage(ChatColor.WHITE+lang.Group_creating_step_1_2.replace("%1", "\"exit\""));
                        sender.sendMessage(ChatColor.WHITE+lang.Group_creating_step_1_3);
                        // The step is not set here: every path that closes a session resets it to
                        // 0, so a new session always starts at the name step.
                        addparam = true;
                        addparamuser = sender;
                    }
                } else {
                    sender.sendMessage(ChatColor.GREEN + "[CCF] "+lang.Unknown_command); // Неизвестная команда
                }
            } else {
                // With no arguments, only the subcommands the sender may use are listed.
                sender.sendMessage(ChatColor.GREEN + "[CCF] "+lang.Commands_1); // Показ команд
                if (sender.hasPermission("ccf.addgroup")) sender.sendMessage(ChatColor.WHITE + "/ccf addgroup - "+lang.Description_addgroup); // Описание /ccf addgroup
                if (sender.hasPermission("ccf.reload")) sender.sendMessage(ChatColor.WHITE + "/ccf reload - "+lang.Description_reload); // Описание /ccf reload
            }
        }
        // Every branch above ends here, so op is restored whichever one ran.
        if (op) {
            op = false;
            sender.setOp(true);
            if (debug) _log.info("[BraviRiaDebug] " + lang.Restore_op);
        }
        return true;
    }  
    
    /**
     * Compares by reference, so it matches only the Player object that opened the session;
     * clearing the owner lets another player start /ccf addgroup.
     */
    @EventHandler
    public synchronized void onQuit(PlayerQuitEvent event) {
        // При выходе создающего игрока с сервера отключаем добавление группы
        if (addparam && addparamuser == event.getPlayer()) {
            addparam = false;
            addparamstep = 0;
            addparamuser = null;
            if (debug) _log.info("[BraviRiaDebug] " + lang.Kicked_from_creator.replace("%1", event.getPlayer().getName()));
        }
    }
    
   /**
    * Chooses a branch by sender: while the plugin is enabled, anyone but the wizard owner gets
    * their message formatted, while the owner's messages feed the wizard, which keeps working even
    * when global.enabled is false. With no session open, addparamuser is null and never equals a
    * player, so all chat goes to the first branch.
    */
   @EventHandler
    public synchronized void onChat(AsyncPlayerChatEvent event) throws IOException {
       // Обработчик, когда создаем группу или просто пишет в чат
       
       if (enabled && (addparamuser != event.getPlayer())) { // Если плагин включен и игрок не создает группу
            Boolean op = false;
            // Op is dropped while groups are matched, so an op is matched only to the ccf.<group>
            // nodes actually granted and not, by op default, to every group; it is restored once
            // the format is set.
            if (event.getPlayer().isOp()) { // Гет рид ов ОП
                op = true;
                event.getPlayer().setOp(false);
                if (debug) _log.info("[BraviRiaDebug] " + lang.Player_op_disabling);
                }
            if (debug) _log.info("[BraviRiaDebug] " + lang.New_message); // Новое сообщение
            if (debug) _log.info("[BraviRiaDebug] " + lang.Determining_format); // Определение формата
            
            // Деление многих групп в массив
            String [] groups = base.getKeys(false).toString().substring(1,base.getKeys(false).toString().length()-1).split(", ");
            String format = "%p: %m";
                                // Если не найдется ccf у игрока, то будет ник и сообщение.

            
            // Перебираем массив в поисках искомого
            for (Integer i=0;i<groups.length;i++) {
               if (event.getPlayer().hasPermission("ccf."+groups[i])) {
                    if (debug) _log.info("[BraviRiaDebug] " + lang.Determed_group.replace("%1",groups[i])); // Группа найдена
                    // A group without a "format" key, such as the parent of a dotted name, keeps
                    // the format found so far.
                    format = base.getString(groups[i]+".format", format); // Если найден назначеннному объекту формат
               }}
            String formattedtext;
                if (debug) _log.info("[BraviRiaDebug] " + lang.Replacing_variables);
                // The two branches differ only in when "&" becomes the section sign. Here it
                // happens before %p and %m are inserted, so an "&c" typed in the message stays
                // literal. In the else branch it happens after, so a message "&cHi" turns red. The
                // date and time tokens are filled last from gettime.
                if (event.getPlayer().hasPermission("ccf.cmr")) { // С правом ccf.cmr цветовые коды в сообщении не обрабатываются
                    formattedtext = format.replace("&", String.valueOf('\u00A7')) // Этот символ используется для принудительного ввода цветов
                    .replace("%p", event.getPlayer().getName())
                    .replace("%m", event.getMessage())
                    .replace("%dy", gettime("yyyy"))
                    .replace("%dd", gettime("dd"))
                    .replace("%dm", gettime("MM"))
                    .replace("%th", gettime("HH"))
                    .replace("%tm", gettime("mm"))
                    .replace("%ts", gettime("ss"));
                } else {
                    formattedtext = format.replace("%p", event.getPlayer().getName())
                    .replace("%m", event.getMessage())
                    .replace("&", String.valueOf('\u00A7'))
                    .replace("%dy", gettime("yyyy"))
                    .replace("%dd", gettime("dd"))
                    .replace("%dm", gettime("MM"))
                    .replace("%th", gettime("HH"))
                    .replace("%tm", gettime("mm"))
                    .replace("%ts", gettime("ss"));
                }
               // Текст уже готов, поэтому экранируем % для строки формата
               event.setFormat(formattedtext.replace("%", "%%")); // Устанавливаем формат согласно искомому

              // Reached on the same path that took op away, after matching and formatting are
              // complete.
              if (op) { // Возврат прав ОП
                  op = false;
                  event.getPlayer().setOp(true);
                  if (debug) _log.info("[BraviRiaDebug] " + lang.Restore_op);
              }
            if (debug) _log.info("[BraviRiaDebug] " + lang.Message_formated);
        } else if ((addparam) && (addparamuser == event.getPlayer())) {
            // Cancelling keeps wizard answers, "exit" included, from being broadcast to other
            // players.
            event.setCancelled(true);
            // Создание группы
            if (event.getMessage().equals("exit")) {
                // Выход из создания группы
                addparam = false;
                addparamstep = 0;
                addparamuser.sendMessage(ChatColor.GREEN + lang.Creation_canceled); // Создание группы отменено
                addparamuser = null;
                if (debug) _log.info("[BraviRiaDebug] " + lang.Exit_from_creator.replace("%1", event.getPlayer().getName()));
            } else {
                // A name that already exists as a section ends the whole session rather than
                // asking again; a key that holds a plain value instead of a section does not count
                // as existing.
                if (addparamstep == 0) { // Ввод имени
                    groupname = event.getMessage();
                    if (base.isConfigurationSection(groupname)) { // Если такая группа уже существует, то отмена
                        addparam = false;
                        addparamstep = 0;
                        addparamuser.sendMessage(ChatColor.RED + lang.Group_exists); // Группа уже существует
                        addparamuser = null;
                        if (debug) _log.info("[BraviRiaDebug] " + lang.Kicked_from_creator.replace("%1", event.getPlayer().getName()));
                    } else {
                        // Простые послания о форматах
                        addparamuser.sendMessage(ChatColor.GREEN+lang.Group_creating_step_2_1);  // в группе доступно 16 цветов
                        // Each row shows the code in white, followed by the colour name drawn in
                        // that colour.
                        addparamuser.sendMessage(ChatColor.WHITE+"&0 - " + ChatColor.BLACK + lang.Black);
                        addparamuser.sendMessage(ChatColor.WHITE+"&1 - " + ChatColor.DARK_BLUE + lang.Dark_Blue);
                        addparamuser.sendMessage(ChatColor.WHITE+"&2 - " + ChatColor.DARK_GREEN + lang.Dark_Green);
                        addparamuser.sendMessage(ChatColor.WHITE+"&3 - " + ChatColor.DARK_AQUA + lang.Dark_Aqua);
                        addparamuser.sendMessage(ChatColor.WHITE+"&4 - " + ChatColor.DARK_RED + lang.Dark_Red);
                        addparamuser.sendMessage(ChatColor.WHITE+"&5 - " + ChatColor.DARK_PURPLE + lang.Dark_Purple);
                        addparamuser.sendMessage(ChatColor.WHITE+"&6 - " + ChatColor.GOLD + lang.Gold);
                        addparamuser.sendMessage(ChatColor.WHITE+"&7 - " + ChatColor.GRAY + lang.Gray);
                        addparamuser.sendMessage(ChatColor.WHITE+"&8 - " + ChatColor.DARK_GRAY + lang.Dark_Gray);
                        addparamuser.sendMessage(ChatColor.WHITE+"&9 - " + ChatColor.BLUE + lang.Blue);
                        addparamuser.sendMessage(ChatColor.WHITE+"&a - " + ChatColor.GREEN + lang.Green);
                        addparamuser.sendMessage(ChatColor.WHITE+"&b - " + ChatColor.AQUA + lang.Aqua);
                        addparamuser.sendMessage(ChatColor.WHITE+"&c - " + ChatColor.RED + lang.Red);
                        addparamuser.sendMessage(ChatColor.WHITE+"&d - " + ChatColor.LIGHT_PURPLE + lang.Light_Purple);
                        addparamuser.sendMessage(ChatColor.WHITE+"&e - " + ChatColor.YELLOW + lang.Yellow);
                        addparamuser.sendMessage(ChatColor.WHITE+"&f - " + ChatColor.WHITE + lang.White);
                        addparamuser.sendMessage(ChatColor.GREEN+lang.Group_creating_step_2_2);
                        addparamuser.sendMessage(ChatColor.GREEN+lang.Group_creating_step_2_3);
                        addparamuser.sendMessage(ChatColor.GREEN+lang.Group_creating_step_2_4);
                        addparamuser.sendMessage(ChatColor.GREEN+lang.Group_creating_step_2_5);
                        addparamuser.sendMessage(ChatColor.GREEN+lang.Group_creating_step_2_6.replace("%1", "&4%p&f: %m"));
                        addparamstep++;
                    }
                } else if (addparamstep == 1) {
                    // Re-sends the step 2_6 prompt with its example blanked, then a preview of the
                    // entered format with lang.Nickname and lang.Message in place of %p and %m and
                    // the current date and time filled in.
                    addparamuser.sendMessage(lang.Group_creating_step_2_6.replace("%1", ""));
                    // The text is stored as typed, with "&" kept; the conversion to colour codes
                    // below affects only the preview.
                    format = event.getMessage();
                    addparamuser.sendMessage(format.replace("%p", lang.Nickname) // Предпросмотр введенного формата
                            .replace("%m", lang.Message)
                            .replace("&", String.valueOf('\u00A7'))
                            .replace("%dy", gettime("yyyy"))
                            .replace("%dd", gettime("dd"))
                            .replace("%dm", gettime("MM"))
                            .replace("%th", gettime("HH"))
                            .replace("%tm", gettime("mm"))
                            .replace("%ts", gettime("ss")));
                    // Step 2 accepts only yes or no, in any letter case.
                    addparamuser.sendMessage(lang.Group_creating_step_3_1.replace("%1", "yes").replace("%2", "no"));
                    addparamstep++;
                } else if (addparamstep == 2) {
                    // Any other answer leaves the step at 2 and the session open, so the player
                    // can answer again or type "exit".
                    if (event.getMessage().toLowerCase().equals("no")) {
                        addparam = false;
                        addparamstep = 0;
                        addparamuser.sendMessage(ChatColor.GREEN + lang.Creation_canceled);
                        addparamuser = null;
                        if (debug) _log.info("[BraviRiaDebug] " + lang.Exit_from_creator.replace("%1", event.getPlayer().getName()));
                    } else if (event.getMessage().toLowerCase().equals("yes")) {
                        // If addnewgroup throws, the reset lines below are skipped and the session
                        // stays at step 2, so a later "yes" retries the save.
                        addnewgroup(groupname, format);
                        if (debug) _log.info("[BraviRiaDebug] " + lang.Created_group.replace("%1", event.getPlayer().getName()));
                        if (debug) _log.info("[BraviRiaDebug] " + lang.Group_name.replace("%1", groupname));
                        if (debug) _log.info("[BraviRiaDebug] " + lang.Group_format.replace("%1", format));
                        addparamuser.sendMessage(ChatColor.GREEN + lang.Group_added_succesfully_1);
                        addparamuser.sendMessage(ChatColor.GOLD + lang.Group_added_succesfully_2);
                        // The permission node a player needs for this format to be chosen in the
                        // first branch of onChat.
                        addparamuser.sendMessage(ChatColor.GOLD + "ccf." + groupname);
                        addparam = false;
                        addparamstep = 0;
                        addparamuser = null;
                    }
                }
            }
        }
  }
    
    /**
     * Writes the group at once, so it is used by the next chat message without a reload. The key
     * becomes "<groupname>.format". A name containing "." therefore creates nested sections. A
     * formats.yml that could not be read is not overwritten: the save fails instead.
     */
    private void addnewgroup(String groupname, String format) throws IOException{
        // baseerror is set only when formats.yml failed to parse at the last init, so saving stays
        // blocked until a reload reads the file cleanly.
        if (baseerror != null) throw new IOException(baseerror);
        // Сохранение окончательной версии группы
        FileConfiguration.createPath(base.getConfigurationSection(""), groupname+".format");
        // Example: groupname "vip" and format "&6%p: %m" are saved as a vip section whose format
        // is '&6%p: %m'. They apply at once because base is the same object onChat reads.
        base.set(groupname+".format", format);
        base.save(getDataFolder()+"/formats.yml");
    }

    /**
     * Runs at enable and on /ccf reload in a fixed order: config.yml is loaded and completed, the
     * flags and language are read from it, and only then is formats.yml loaded, so the debug flag
     * used below already has its new value.
     */
    private void init() {
        // Загрузка конфига и базы
        config = getConfig();
        // Only a parse error clears it; a missing or unreadable file still lets checkconfig save
        // the defaults.
        Boolean save = true; // A config.yml that can't be read is not overwritten
        try {
            config.load(getDataFolder()+"/config.yml");
        } catch (FileNotFoundException ex) {
            _log.info("[BraviRiaDebug] Config not found. Creating...");
            try {config.save(getDataFolder()+"/config.yml");} catch (IOException ex1) {
                Logger.getLogger(BraviRia.class.getName()).log(Level.SEVERE, "Error while loading config.yml", ex1);
            }
        } catch (IOException ex) {
            Logger.getLogger(BraviRia.class.getName()).log(Level.SEVERE, "Error while loading config.yml", ex);
        } catch (InvalidConfigurationException ex) {
            Logger.getLogger(BraviRia.class.getName()).log(Level.SEVERE, "Error while loading config.yml", ex);
            save = false;
        }
        checkconfig(save);
        // Missing keys would read as false, but checkconfig has just added them, so on a fresh
        // install enabled is true and debug is false.
        enabled = config.getBoolean("global.enabled");
        debug = config.getBoolean("global.debug");
        lang.init(config.getString("global.lang"), config.getString("global.console_lang"), this.getDataFolder());
        // loadConfiguration does not report failures, so the file is read again with load below,
        // whose exceptions decide whether to create the file and whether saving is blocked.
        base = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "formats.yml"));
        // Cleared on each init, so fixing formats.yml and reloading lets addnewgroup save again.
        baseerror = null;
        try {
            base.load(getDataFolder()+"/formats.yml");
        } catch (FileNotFoundException ex) {
            try {
            _log.info("[BraviRiaDebug] Base not found. Creating...");
            // Creates an empty formats.yml and reads it back, so base starts with no groups.
            base.save(getDataFolder()+"/formats.yml");
            } catch (IOException ex1) {
                Logger.getLogger(BraviRia.class.getName()).log(Level.SEVERE, "Error while loading base.yml", ex1);
            }
            try {
                base.load(getDataFolder()+"/formats.yml");
            } catch (FileNotFoundException ex1) {
                Logger.getLogger(BraviRia.class.getName()).log(Level.SEVERE, "Error while loading base.yml", ex1);
            } catch (IOException ex1) {
                Logger.getLogger(BraviRia.class.getName()).log(Level.SEVERE, "Error while loading base.yml", ex1);
            } catch (InvalidConfigurationException ex1) {
                Logger.getLogger(BraviRia.class.getName()).log(Level.SEVERE, "Error while loading base.yml", ex1);
            }
        } catch (IOException ex) {
            Logger.getLogger(BraviRia.class.getName()).log(Level.SEVERE, "Error while loading base.yml", ex);
        } catch (InvalidConfigurationException ex) {
            Logger.getLogger(BraviRia.class.getName()).log(Level.SEVERE, "Error while loading base.yml", ex);
            // Only a parse error is recorded; other I/O failures leave baseerror null and do not
            // block addnewgroup.
            baseerror = ex;
        }
        if (debug) _log.info("[BraviRiaDebug] " + lang.Initialization_complete);
        }
    
    /**
     * Adds only the keys that are absent, then saves unless told not to, so values set by the user
     * survive and config.yml gains any missing defaults.
     */
    private void checkconfig(Boolean save) {
        if (!config.contains("global.enabled"))
            config.set("global.enabled", true);
        if (!config.contains("global.debug"))
            config.set("global.debug", false);
        if (!config.contains("global.lang"))
            config.set("global.lang", "en");
        if (!config.contains("global.console_lang"))
            config.set("global.console_lang", "en");
        // Skipped after a parse error, so the user's broken file stays on disk to be corrected.
        if (save) try {config.save(getDataFolder()+"/config.yml");} catch (IOException ex) {
            Logger.getLogger(BraviRia.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Builds a new SimpleDateFormat on each call and applies it to the current clock in the
     * default time zone; for example "HH" at 14:05:09 gives "14", and "yyyy" gives the four-digit
     * year.
     */
    private String gettime(String param) {
        return new SimpleDateFormat(param).format(System.currentTimeMillis());
    }
   
}
