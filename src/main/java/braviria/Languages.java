/*
 * Loads two YAML string tables, one for player-facing text and one for console text, and copies
 * each entry into a public String field that other code reads directly. init drives everything.
 * For each table it reads the requested language file, falls back to the English file, and writes
 * an English file if that is absent too. It then calls the matching check method to add English
 * defaults for absent keys and save, and only after that copies values into the fields. The two
 * YamlConfiguration fields hold the tables between those steps; the public fields stay null until
 * init runs, and each later init call reassigns every one from disk.
 */
package braviria;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * BraviRia - language engine
 */
public class Languages extends JavaPlugin implements Listener {

    /**
     * Player-facing strings, assigned by init from the game table after game_lang_check has run.
     * Each field is read from the key with exactly its own name, so renaming a field also means
     * renaming its key in init, in game_lang_check and in every existing game.yml.
     */
    public String Unknown_command;
    public String Commands_1;
    public String Description_addgroup;
    public String Description_reload;
    public String No_permission;
    public String Reloaded;
    public String Group_creator_already_creating_1;
    public String Group_creator_already_creating_2;
    public String Group_creating_step_1_1;
    public String Group_creating_step_1_2;
    public String Group_creating_step_1_3;
    public String Group_creating_step_2_1;
    public String Group_creating_step_2_2;
    public String Group_creating_step_2_3;
    public String Group_creating_step_2_4;
    public String Group_creating_step_2_5;
    public String Group_creating_step_2_6;
    public String Group_creating_step_3_1;
    public String Group_added_succesfully_1;
    public String Group_added_succesfully_2;
    /**
     * Sixteen entries for colour names, translated through the game table like any other key;
     * nothing in this class ties them to actual colour codes.
     */
    public String Black;
    public String Dark_Blue;
    public String Dark_Green;
    public String Dark_Aqua;
    public String Dark_Red;
    public String Dark_Purple;
    public String Gold;
    public String Red;
    public String Gray;
    public String Dark_Gray;
    public String Blue;
    public String Green;
    public String Aqua;
    public String Light_Purple;
    public String Yellow;
    public String White;
    public String Nickname;
    public String Message;
    public String Creation_canceled;
    public String Group_exists;
    public String Permission_not_supported;
    public String Use;

    /**
     * Console strings, assigned by init from the console table after console_lang_check. They
     * follow the same rule that field name and key name match.
     */
    public String Starting_plugin;
    public String Debug_enabled;
    public String Chat_format_started;
    public String Chat_format_ended;
    public String Stop_plugin;
    public String Player_op_disabling;
    public String Restore_op;
    public String Reloaded_by;
    public String Creating_group;
    public String Kicked_from_creator;
    public String New_message;
    public String Determining_format;
    public String Determed_group;
    public String Replacing_variables;
    public String Message_formated;
    public String Exit_from_creator;
    public String Created_group;
    public String Group_name;
    public String Group_format;
    public String Initialization_complete;
    
    /**
     * Game table kept as a field so game_lang_check can test, fill and save the same object that
     * init loaded; each init call replaces it.
     */
    private YamlConfiguration game_lang;
    /**
     * Console table, shared in the same way between init and console_lang_check.
     */
    private YamlConfiguration console_lang;
    
    /**
     * Loads the player-facing strings from languages/<lang>/game.yml and the console strings from
     * languages/<consolelang>/console.yml into the public fields. A missing file falls back to
     * English, and a missing English file is written out. Every missing key is then filled with a
     * built-in English default and saved back, unless the file could not be read, so after this
     * call each field holds text for every key, whatever was on disk.
     */
    public void init(String lang, String consolelang, File datafolder){
        // loadConfiguration only builds the object here. The explicit load below is what reports a
        // missing, unreadable or malformed file through its exceptions, and those decide which
        // fallback branch runs.
        this.game_lang = YamlConfiguration.loadConfiguration(new File(datafolder, "/languages/" + lang + "/game.yml"));
        Boolean save = true; // A language file that can't be read is not overwritten
        try {
            // On success none of the catch blocks run and save stays true, so the requested file
            // is rewritten with any missing defaults added.
            this.game_lang.load(datafolder + "/languages/" + lang + "/game.yml");
        } catch (FileNotFoundException ex) {
            // The requested file is missing, so English is tried but lang is kept. With lang "de",
            // no de file and an existing en file, the later save writes the English text to
            // languages/de/game.yml, and the next start reads that file directly.
            BraviRia._log.log(Level.INFO, "[BraviRia] Language " + lang + " not found. Setting English.");
            try {
                this.game_lang.load(datafolder + "/languages/en/game.yml");
            } catch (FileNotFoundException ex1) {
                try {
                    // Neither file exists, so the table as it stands is written out as the English
                    // file. game_lang_check then fills every key and saves again over it.
                    BraviRia._log.info("[BraviRia] EN translation not found. Installing...");
                    this.game_lang.save(datafolder + "/languages/en/game.yml");
                    // Switching lang makes game_lang_check save the filled table to the English
                    // file instead of creating one for the missing language. The assignment comes
                    // after save, so if that save throws, lang stays unchanged.
                    lang = "en";
                } catch (IOException ex2) {
                    Logger.getLogger(Languages.class.getName()).log(Level.SEVERE, "Error while loading languages", ex2);
                }
            } catch (IOException ex1) {
                // The English file exists but can't be read. The error is logged and save stays
                // true, so the check writes defaults under the requested language's path.
                Logger.getLogger(Languages.class.getName()).log(Level.SEVERE, "Error while loading languages", ex1);
            } catch (InvalidConfigurationException ex1) {
                // The English file is malformed. Unlike a malformed requested file this does not
                // clear save, so the requested path still gets written.
                Logger.getLogger(Languages.class.getName()).log(Level.SEVERE, "Error while loading languages", ex1);
            }
        } catch (IOException ex) {
            // A read error other than a missing file, on the requested file. It is logged and save
            // stays true.
            Logger.getLogger(Languages.class.getName()).log(Level.SEVERE, "Error while loading languages", ex);
        } catch (InvalidConfigurationException ex) {
            Logger.getLogger(Languages.class.getName()).log(Level.SEVERE, "Error while loading languages", ex);
            // Only a malformed requested file disables saving. The broken file stays on disk as it
            // is, and this run uses the built-in defaults for keys the table lacks.
            save = false;
        }
        
        // Must precede the reads below. It guarantees every key exists, so no getString call
        // returns null for an absent key.
        this.game_lang_check(datafolder, lang, save);
        
        // Values are copied once. Later changes to game_lang don't reach these fields until init
        // runs again, and markers such as %1 or %2 are copied verbatim, because nothing in this
        // class substitutes them.
        this.Unknown_command = this.game_lang.getString("Unknown_command");
        this.Commands_1 = this.game_lang.getString("Commands_1");
        this.Description_addgroup = this.game_lang.getString("Description_addgroup");
        this.Description_reload = this.game_lang.getString("Description_reload");
        this.No_permission = this.game_lang.getString("No_permission");
        this.Reloaded = this.game_lang.getString("Reloaded");
        this.Group_creator_already_creating_1 = this.game_lang.getString("Group_creator_already_creating_1");
        this.Group_creator_already_creating_2 = this.game_lang.getString("Group_creator_already_creating_2");
        this.Group_creating_step_1_1 = this.game_lang.getString("Group_creating_step_1_1");
        this.Group_creating_step_1_2 = this.game_lang.getString("Group_creating_step_1_2");
        this.Group_creating_step_1_3 = this.game_lang.getString("Group_creating_step_1_3");
        this.Group_creating_step_2_1 = this.game_lang.getString("Group_creating_step_2_1");
        this.Group_creating_step_2_2 = this.game_lang.getString("Group_creating_step_2_2");
        this.Group_creating_step_2_3 = this.game_lang.getString("Group_creating_step_2_3");
        this.Group_creating_step_2_4 = this.game_lang.getString("Group_creating_step_2_4");
        this.Group_creating_step_2_5 = this.game_lang.getString("Group_creating_step_2_5");
        this.Group_creating_step_2_6 = this.game_lang.getString("Group_creating_step_2_6");
        this.Group_creating_step_3_1 = this.game_lang.getString("Group_creating_step_3_1");
        this.Group_added_succesfully_1 = this.game_lang.getString("Group_added_succesfully_1");
        this.Group_added_succesfully_2 = this.game_lang.getString("Group_added_succesfully_2");
        this.Black = this.game_lang.getString("Black");
        this.Dark_Blue = this.game_lang.getString("Dark_Blue");
        this.Dark_Green = this.game_lang.getString("Dark_Green");
        this.Dark_Aqua = this.game_lang.getString("Dark_Aqua");
        this.Dark_Red = this.game_lang.getString("Dark_Red");
        this.Dark_Purple = this.game_lang.getString("Dark_Purple");
        this.Gold = this.game_lang.getString("Gold");
        this.Gray = this.game_lang.getString("Gray");
        this.Dark_Gray = this.game_lang.getString("Dark_Gray");
        this.Blue = this.game_lang.getString("Blue");
        this.Red = this.game_lang.getString("Red");
        this.Green = this.game_lang.getString("Green");
        this.Aqua = this.game_lang.getString("Aqua");
        this.Light_Purple = this.game_lang.getString("Light_Purple");
        this.Yellow = this.game_lang.getString("Yellow");
        this.White = this.game_lang.getString("White");
        this.Nickname = this.game_lang.getString("Nickname");
        this.Message = this.game_lang.getString("Message");
        this.Creation_canceled = this.game_lang.getString("Creation_canceled");
        this.Group_exists = this.game_lang.getString("Group_exists");
        this.Permission_not_supported = this.game_lang.getString("Permission_not_supported");
        this.Use = this.game_lang.getString("Use");
        
        //Console
        
        
        this.console_lang = YamlConfiguration.loadConfiguration(new File(datafolder, "/languages/" + consolelang + "/console.yml"));
        // Reset so the console file is judged only by its own load. Without it, a malformed game
        // file would also stop console.yml from being saved.
        save = true;
        // Same sequence as the game table: the requested file, then English, then writing an
        // English file, with only the requested file's malformed case clearing save.
        try {this.console_lang.load(datafolder + "/languages/" + consolelang + "/console.yml");
        } catch (FileNotFoundException ex) {
            // consolelang is kept when English loads here. With consolelang "ru", no ru file and
            // an existing en file, languages/ru/console.yml is created holding the English text.
            BraviRia._log.log(Level.INFO, "[BraviRia] Console language " + consolelang + " not found. Setting English.");
            try {
                this.console_lang.load(datafolder + "/languages/en/console.yml");
            } catch (FileNotFoundException ex1) {
                try {
                    BraviRia._log.info("[BraviRia] Console EN translation not found. Installing...");
                    this.console_lang.save(datafolder + "/languages/en/console.yml");
                    // Makes console_lang_check save to the English path. It is not reached if the
                    // save above throws.
                    consolelang = "en";
                } catch (IOException ex2) {
                    Logger.getLogger(Languages.class.getName()).log(Level.SEVERE, "Error while loading console languages", ex2);
                }
            } catch (IOException ex1) {
                // The English console file is unreadable or malformed. This is logged, save stays
                // true, and defaults are written under the requested console language.
                Logger.getLogger(Languages.class.getName()).log(Level.SEVERE, "Error while loading console languages", ex1);
            } catch (InvalidConfigurationException ex1) {
                Logger.getLogger(Languages.class.getName()).log(Level.SEVERE, "Error while loading console languages", ex1);
            }
        } catch (IOException ex) {
            Logger.getLogger(Languages.class.getName()).log(Level.SEVERE, "Error while loading console languages", ex);
        } catch (InvalidConfigurationException ex) {
            Logger.getLogger(Languages.class.getName()).log(Level.SEVERE, "Error while loading console languages", ex);
            // Only a malformed requested console file skips the save in console_lang_check.
            save = false;
        }
        // Must run before the reads below, so every console key is present.
        this.console_lang_check(datafolder, consolelang, save);
        
        // Each console field takes the value under its identically named key, copied once per init
        // call.
        this.Starting_plugin = this.console_lang.getString("Starting_plugin");
        this.Debug_enabled = this.console_lang.getString("Debug_enabled");
        this.Chat_format_started = this.console_lang.getString("Chat_format_started");
        this.Chat_format_ended = this.console_lang.getString("Chat_format_ended");
        this.Stop_plugin = this.console_lang.getString("Stop_plugin");
        this.Player_op_disabling = this.console_lang.getString("Player_op_disabling");
        this.Restore_op = this.console_lang.getString("Restore_op");
        this.Reloaded_by = this.console_lang.getString("Reloaded_by");
        this.Creating_group = this.console_lang.getString("Creating_group");
        this.Kicked_from_creator = this.console_lang.getString("Kicked_from_creator");
        this.New_message = this.console_lang.getString("New_message");
        this.Determining_format = this.console_lang.getString("Determining_format");
        this.Determed_group = this.console_lang.getString("Determed_group");
        this.Replacing_variables = this.console_lang.getString("Replacing_variables");
        this.Message_formated = this.console_lang.getString("Message_formated");
        this.Exit_from_creator = this.console_lang.getString("Exit_from_creator");
        this.Created_group = this.console_lang.getString("Created_group");
        this.Group_name = this.console_lang.getString("Group_name");
        this.Group_format = this.console_lang.getString("Group_format");
        this.Initialization_complete = this.console_lang.getString("Initialization_complete");
        
    }
    
    /**
     * Adds an English default for every game key the loaded file lacks, then saves the file back
     * to languages/<lang>/game.yml. Keys already present are never overwritten, so translated or
     * edited text survives, and the file gains any new keys on each start. Unless save is false,
     * this method writes to disk even when nothing was missing.
     */
    private void game_lang_check(File datafolder, String lang, Boolean save){
        // Each key is tested with contains and set only when absent. An existing entry, even one
        // holding an empty string, is kept as it is, so only newly added keys get defaults.
        if(!this.game_lang.contains("Unknown_command")){
            this.game_lang.set("Unknown_command", "Unknown command");
        }
        if(!this.game_lang.contains("Commands_1")){
            this.game_lang.set("Commands_1", "Commands:");
        }
        if(!this.game_lang.contains("Description_addgroup")){
            this.game_lang.set("Description_addgroup", "Create new format group");
        }
        if(!this.game_lang.contains("Description_reload")){
            this.game_lang.set("Description_reload", "Reload plugin");
        }
        if(!this.game_lang.contains("No_permission")){
            this.game_lang.set("No_permission", "You don't have permission.");
        }
        if(!this.game_lang.contains("Reloaded")){
            this.game_lang.set("Reloaded", "Plugin reloaded");
        }
        if(!this.game_lang.contains("Group_creator_already_creating_1")){
            this.game_lang.set("Group_creator_already_creating_1", "Another user is currently creating group.");
        }
        if(!this.game_lang.contains("Group_creator_already_creating_2")){
            this.game_lang.set("Group_creator_already_creating_2", "Please wait until end of another creation.");
        }
        if(!this.game_lang.contains("Group_creating_step_1_1")){
            this.game_lang.set("Group_creating_step_1_1", "Group creation started");
        }
        if(!this.game_lang.contains("Group_creating_step_1_2")){
            // The literal %1 is stored as part of the text. This method inserts nothing into it.
            this.game_lang.set("Group_creating_step_1_2", "To leave group creation type %1");
        }
        if(!this.game_lang.contains("Group_creating_step_1_3")){
            this.game_lang.set("Group_creating_step_1_3", "Type new group name:");
        }
        if(!this.game_lang.contains("Group_creating_step_2_1")){
            this.game_lang.set("Group_creating_step_2_1", "Color's codes:");
        }
        if(!this.game_lang.contains("Group_creating_step_2_2")){
            // %p and %m are plain characters in this default text; no code here interprets them.
            this.game_lang.set("Group_creating_step_2_2", "Type message format, where %p - player name, %m -  message");
        }
        if(!this.game_lang.contains("Group_creating_step_2_3")){
            // The doubled backslash in the Java literal stores a single backslash, so the saved
            // text reads Date\Time.
            this.game_lang.set("Group_creating_step_2_3", "Date\\Time: %dy - year, %dm - month, %dd - day, %th - hour, %tm - minute %ts - second");
        }
        if(!this.game_lang.contains("Group_creating_step_2_4")){
            this.game_lang.set("Group_creating_step_2_4", "Use color code before part where you want to set color");
        }
        if(!this.game_lang.contains("Group_creating_step_2_5")){
            this.game_lang.set("Group_creating_step_2_5", "Notice: Color will be changed from the current color code to the next color code");
        }
        if(!this.game_lang.contains("Group_creating_step_2_6")){
            this.game_lang.set("Group_creating_step_2_6", "Example: %1");
        }
        if(!this.game_lang.contains("Group_creating_step_3_1")){
            this.game_lang.set("Group_creating_step_3_1", "Continue: Type %1 or %2");
        }
        if(!this.game_lang.contains("Group_added_succesfully_1")){
            this.game_lang.set("Group_added_succesfully_1", "Group added succesfully");
        }
        if(!this.game_lang.contains("Group_added_succesfully_2")){
            this.game_lang.set("Group_added_succesfully_2", "Add this permission to group or player, that needs to be formated:");
        }
        // Colour defaults are the key names with underscores turned into spaces, for example
        // Dark_Blue becomes "Dark Blue".
        if(!this.game_lang.contains("Black")){
            this.game_lang.set("Black", "Black");
        }
        if(!this.game_lang.contains("Dark_Blue")){
            this.game_lang.set("Dark_Blue", "Dark Blue");
        }
        if(!this.game_lang.contains("Dark_Green")){
            this.game_lang.set("Dark_Green", "Dark Green");
        }
        if(!this.game_lang.contains("Dark_Aqua")){
            this.game_lang.set("Dark_Aqua", "Dark Aqua");
        }
        if(!this.game_lang.contains("Dark_Red")){
            this.game_lang.set("Dark_Red", "Dark Red");
        }
        if(!this.game_lang.contains("Dark_Purple")){
            this.game_lang.set("Dark_Purple", "Dark Purple");
        }
        if(!this.game_lang.contains("Gold")){
            this.game_lang.set("Gold", "Gold");
        }
        if(!this.game_lang.contains("Gray")){
            this.game_lang.set("Gray", "Gray");
        }
        if(!this.game_lang.contains("Dark_Gray")){
            this.game_lang.set("Dark_Gray", "Dark Gray");
        }
        if(!this.game_lang.contains("Blue")){
            this.game_lang.set("Blue", "Blue");
        }
        if(!this.game_lang.contains("Green")){
            this.game_lang.set("Green", "Green");
        }
        if(!this.game_lang.contains("Aqua")){
            this.game_lang.set("Aqua", "Aqua");
        }
        // Red is checked here after Aqua, out of declaration order. That is harmless because each
        // key's check is independent.
        if(!this.game_lang.contains("Red")){
            this.game_lang.set("Red", "Red");
        }
        if(!this.game_lang.contains("Light_Purple")){
            this.game_lang.set("Light_Purple", "Light Purple");
        }
        if(!this.game_lang.contains("Yellow")){
            this.game_lang.set("Yellow", "Yellow");
        }
        if(!this.game_lang.contains("White")){
            this.game_lang.set("White", "White");
        }
        if(!this.game_lang.contains("Nickname")){
            this.game_lang.set("Nickname", "Nickname");
        }
        if(!this.game_lang.contains("Message")){
            this.game_lang.set("Message", "Message");
        }
        if(!this.game_lang.contains("Creation_canceled")){
            this.game_lang.set("Creation_canceled", "Creation canceled");
        }
        if(!this.game_lang.contains("Group_exists")){
            // Stored as written; a translation replaces it only by editing the file, since
            // existing keys are never overwritten.
            this.game_lang.set("Group_exists", "Group is already created, meybe you should try another name? Disabling group creator.");
        }
        if(!this.game_lang.contains("Permission_not_supported")){
            this.game_lang.set("Permission_not_supported", "Your permission %1 is no longer supported.");
        }
        if(!this.game_lang.contains("Use")){
            this.game_lang.set("Use", "User %1 for %2");
        }
        // The save path is built from lang, which the fallback in init may have switched to "en".
        // A failed or skipped save leaves the defaults in memory for the current run only.
        if (save) try {
            // lang is the value init passed. It is the requested language unless neither that file
            // nor the English one existed, in which case it is "en".
            this.game_lang.save(datafolder + "/languages/" + lang + "/game.yml");
        } catch (IOException ex) {
            Logger.getLogger(Languages.class.getName()).log(Level.SEVERE, "Error while loading languages", ex);
        }
    }
    
    /**
     * Console counterpart of game_lang_check. It fills missing console keys with English defaults
     * without touching existing ones, then saves to languages/<lang>/console.yml if save. It must
     * run before init reads the console fields.
     */
    public void console_lang_check(File datafolder, String lang, Boolean save){
        // console_lang must already be set by init. If this public method is called before init,
        // the first contains call throws NullPointerException on the null table.
        if(!this.console_lang.contains("Starting_plugin")){
            this.console_lang.set("Starting_plugin", "Starting plugin");
        }
        if(!this.console_lang.contains("Debug_enabled")){
            this.console_lang.set("Debug_enabled", "Debug enabled. To disable edit config");
        }
        if(!this.console_lang.contains("Chat_format_started")){
            this.console_lang.set("Chat_format_started", "Starting formatting you chat");
        }
        if(!this.console_lang.contains("Chat_format_ended")){
            this.console_lang.set("Chat_format_ended", "Chat formating disabled");
        }
        if(!this.console_lang.contains("Stop_plugin")){
            this.console_lang.set("Stop_plugin", "Goodbye");
        }
        if(!this.console_lang.contains("Player_op_disabling")){
            this.console_lang.set("Player_op_disabling", "Player is op. Disabling op (for a bit).");
        }
        if(!this.console_lang.contains("Restore_op")){
            this.console_lang.set("Restore_op", "Player is op. Restoring old state.");
        }
        if(!this.console_lang.contains("Reloaded_by")){
            // %1 is kept literally in the default, as in the game table; substitution, if any,
            // happens outside this class.
            this.console_lang.set("Reloaded_by", "Plugin reloaded by %1");
        }
        if(!this.console_lang.contains("Creating_group")){
            this.console_lang.set("Creating_group", "%1 creating new group");
        }
        if(!this.console_lang.contains("Kicked_from_creator")){
            this.console_lang.set("Kicked_from_creator", "%1 kicked from group creator");
        }
        if(!this.console_lang.contains("New_message")){
            this.console_lang.set("New_message", "Requested message formating");
        }
        if(!this.console_lang.contains("Determining_format")){
            this.console_lang.set("Determining_format", "Determining format");
        }
        if(!this.console_lang.contains("Determed_group")){
            this.console_lang.set("Determed_group", "Group %1");
        }
        if(!this.console_lang.contains("Replacing_variables")){
            this.console_lang.set("Replacing_variables", "Replacing variables");
        }
        if(!this.console_lang.contains("Message_formated")){
            this.console_lang.set("Message_formated", "Message formated");
        }
        if(!this.console_lang.contains("Exit_from_creator")){
            this.console_lang.set("Exit_from_creator", "%1 exit from group creator");
        }
        if(!this.console_lang.contains("Created_group")){
            this.console_lang.set("Created_group", "%1 created group");
        }
        if(!this.console_lang.contains("Group_name")){
            this.console_lang.set("Group_name", "Group name: %1");
        }
        if(!this.console_lang.contains("Group_format")){
            this.console_lang.set("Group_format", "Group format: %1");
        }
        if(!this.console_lang.contains("Initialization_complete")){
            this.console_lang.set("Initialization_complete", "Initialization complete");
        }
        // save is false only when init found the requested console file malformed, so an existing
        // broken file is never overwritten with defaults.
        if (save) try {
            // As with the game file, a failed or skipped save leaves the in-memory defaults for
            // this run only.
            this.console_lang.save(datafolder + "/languages/" + lang + "/console.yml");
        } catch (IOException ex) {
            Logger.getLogger(Languages.class.getName()).log(Level.SEVERE, "Error while loading console languages", ex);
        }
    }
}
