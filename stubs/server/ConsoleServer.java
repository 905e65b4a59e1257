// Stand-in for a Minecraft server, written for this project: a console server that loads the
// plugin on its class path as a server would (plugin.yml, data folder plugins/<name>/, onEnable,
// commands, chat and quit events, onDisable at the end) and does no more. One line of standard
// input at a time:
//   NAME: TEXT        player NAME (joining at first use) types TEXT; "/" begins a command, else chat
//   op NAME, deop NAME, perm NAME NODE (stands for a permissions plugin), quit NAME
//   stop              or the end of input: onDisable, then exit
//   anything else     a console command typed without the slash, such as "ccf reload"
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer {
    private static final Pattern TYPED = Pattern.compile("([^ :]+): (.*)");

    private final PrintStream out;
    private final JavaPlugin plugin;
    private final Map<String, Map<String, Object>> commands; // plugin.yml's commands by name
    private final Map<String, Command> labels = new HashMap<>(); // names and aliases
    private final Map<String, Player> players = new HashMap<>();
    private final Set<String> ops = new HashSet<>(Set.of("CONSOLE"));
    private final Map<String, Set<String>> permissions = new HashMap<>();
    /**
     * The console is a Player here, so instanceof Player holds for it, unlike a server's console
     * sender.
     */
    private final Player console = new User("CONSOLE");

    /** Loads and enables the plugin, with folder as the server's folder. */
    @SuppressWarnings("unchecked")
    public ConsoleServer(File folder, PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        Map<String, Object> description = new Yaml().load(ConsoleServer.class.getResourceAsStream("/plugin.yml"));
        commands = (Map<String, Map<String, Object>>) description.get("commands");
        commands.forEach((name, entry) -> {
            Command command = new Command(name);
            labels.put(name, command);
            Object aliases = entry.get("aliases");
            for (Object alias : aliases instanceof List<?> list ? list : aliases == null ? List.of() : List.of(aliases)) {
                labels.put(alias.toString(), command);
            }
        });
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.setDataFolder(new File(folder, "plugins/" + description.get("name")));
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        ConsoleServer server = new ConsoleServer(new File("."), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.equals("stop")) {
            server.run(line);
        }
        server.stop();
    }

    public void stop() {
        Bukkit.getPluginManager().disablePlugin(plugin);
    }

    /** The online player of that name; one who is not online joins. */
    public Player player(String name) {
        return players.computeIfAbsent(name, User::new);
    }

    /** Carries out one line typed at the console. */
    public void run(String line) {
        String[] words = line.split(" ");
        Matcher typed = TYPED.matcher(line);
        try {
            if (typed.matches()) {
                type(player(typed.group(1)), typed.group(2));
            } else if (!line.isBlank()) {
                switch (words[0]) {
                    case "op" -> ops.add(words[1]);
                    case "deop" -> ops.remove(words[1]);
                    case "perm" -> permissions.computeIfAbsent(words[1], name -> new HashSet<>()).add(words[2].toLowerCase());
                    case "quit" -> {
                        Player player = players.remove(words[1]);
                        if (player != null) {
                            Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(player));
                        }
                    }
                    default -> command(console, line);
                }
            }
        } catch (Exception ex) {
            out.println("Error: " + (ex instanceof InvocationTargetException ? ex.getCause() : ex));
        }
    }

    private void type(Player player, String text) throws ReflectiveOperationException {
        if (text.startsWith("/")) {
            command(player, text.substring(1));
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
        // Called on this thread; a server fires player chat asynchronously.
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            out.println(String.format(event.getFormat(), player.getName(), event.getMessage()));
        }
    }

    private void command(CommandSender sender, String text) {
        String[] words = text.split(" ");
        Command command = labels.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else if (!plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            Object usage = commands.get(command.getName()).getOrDefault("usage", "/<command>");
            sender.sendMessage(usage.toString().replace("<command>", words[0]));
        }
    }

    /** A player, or the console: an operator by default, named CONSOLE. */
    private class User implements Player {
        private final String name;

        User(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public boolean isOp() {
            return ops.contains(name);
        }

        public void setOp(boolean value) {
            if (value) {
                ops.add(name);
            } else {
                ops.remove(name);
            }
        }

        /** A granted node, or any node for an operator (a server's default for an undeclared one). */
        public boolean hasPermission(String node) {
            return isOp() || permissions.getOrDefault(name, Set.of()).contains(node.toLowerCase());
        }

        public void sendMessage(String message) {
            out.println(this == console ? message : "[to " + name + "] " + message);
        }
    }
}
