// The stand-in Paper server (stubs/): not Paper, only enough of a server to run a plugin. Started in a server
// folder, it loads each jar in ./plugins, enables them, then reads console lines from standard input on its main
// thread, between ticks (20 a second). PlaceholderAPI's stand-in is loaded with the others.
package standin;

import io.papermc.paper.registry.RegistryAccess;
import io.papermc.paper.registry.RegistryKey;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Stream;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps worlds, online players and commands in its own maps and runs console lines one at a time
 * between scheduler ticks. Players join only through the console join line, with no network, and
 * deaths reach plugins only as the EntityDeathEvent of the kill line.
 */
public final class StandInServer implements Server {
    private static final String END_OF_INPUT = "\0";

    private final Path folder;
    private final PrintStream out;
    private final StandInPluginManager pluginManager = new StandInPluginManager(this);
    private final StandInScheduler scheduler = new StandInScheduler();
    private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> online = new LinkedHashMap<>();
    private final Map<UUID, String> knownNames = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        // True for every permission here, while Paper's console gets false for a permission whose
        // declared default is false.
        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public void sendMessage(Component message) {
            print(PlainTextComponentSerializer.plainText().serialize(message));
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    public StandInServer(Path folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
        for (String name : List.of("world", "world_nether", "world_the_end")) {
            worlds.put(name, new StandInWorld(this, name));
        }
        pluginManager.add(new PlaceholderAPIPlugin(),
                new PluginDescription("PlaceholderAPI", "stand-in", null, List.of(), Map.of(), Map.of()), null);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(Path.of(""), System.out);
        try (Stream<Path> jars = Files.list(Path.of("plugins"))) {
            for (Path jar : jars.filter(path -> path.toString().endsWith(".jar")).sorted().toList()) {
                server.loadPlugin(jar);
            }
        } catch (IOException exception) {
            server.log("No plugins folder: " + exception.getMessage());
        }
        server.enablePlugins();
        server.runConsole(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** Loads a plugin from its jar, or from a folder of classes with its plugin.yml (as the tests do). */
    public JavaPlugin loadPlugin(Path source) {
        try {
            return pluginManager.load(source);
        } catch (Exception exception) {
            log("Could not load '" + source + "': " + exception);
            return null;
        }
    }

    public void enablePlugins() {
        pluginManager.enableAll();
        log("Done. Type a command, or a console line: join, as, tab, hold, inventory, kill, papi, enable, disable, stop.");
    }

    /** Reads lines on another thread and runs them on this one, between ticks of 50 ms. */
    private void runConsole(BufferedReader in) {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
                // The end of input stops the server, as below.
            }
            lines.add(END_OF_INPUT);
        }, "console reader");
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.nanoTime();
        while (true) {
            tick();
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (line.equals(END_OF_INPUT) || !run(line)) {
                    stop();
                    return;
                }
            }
            nextTick += 50_000_000L;
            try {
                Thread.sleep(Math.max(0L, (nextTick - System.nanoTime()) / 1_000_000L));
            } catch (InterruptedException interrupted) {
                stop();
                return;
            }
        }
    }

    public void tick() {
        scheduler.tick();
    }

    public void stop() {
        log("Stopping the server");
        // Only plugins are disabled here; Paper also saves worlds and players and disconnects
        // them.
        pluginManager.disableAll();
    }

    /** Runs one console line; false when it was stop. */
    public boolean run(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0].toLowerCase(Locale.ROOT)) {
                case "" -> { }
                case "stop" -> {
                    return false;
                }
                case "join" -> join(words);
                case "as" -> dispatch(player(words[1]), line.trim().split(" +", 3)[2]);
                case "tab" -> print(tabComplete(line.stripLeading().split(" +", 2)[1]).toString());
                case "hold" -> hold(words);
                case "inventory" -> inventory(player(words[1]));
                case "kill" -> kill(words);
                case "papi" -> print(((PlaceholderAPIPlugin) pluginManager.getPlugin("PlaceholderAPI")).setPlaceholders(
                        words[1].equals("-") ? null : getOfflinePlayer(words[1]), line.trim().split(" +", 3)[2]));
                case "enable" -> pluginManager.enablePlugin(pluginManager.find(words[1]));
                case "disable" -> pluginManager.disablePlugin(pluginManager.find(words[1]));
                default -> dispatch(console, line.trim());
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException exception) {
            print("Could not run '" + line.trim() + "': " + exception.getMessage());
        }
        return true;
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" +");
        // Matched only by the plugin.yml command name, while Paper also accepts a command's
        // aliases and its pluginname:command form.
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command. Type \"/help\" for help."));
            return;
        }
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException failure) {
            command.getPlugin().getLogger().log(Level.SEVERE,
                    "Unhandled exception executing command '" + commandLine + "'", failure);
            sender.sendMessage(Component.text("An internal error occurred while attempting to perform this command"));
        }
    }

    /** The console's completions for the last word of a command line; a trailing space starts a new word. */
    private List<String> tabComplete(String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        // A line with no space yet gets no completions here, where Paper completes the command
        // name itself.
        return command == null || words.length == 1 ? List.of()
                : command.tabComplete(console, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private void join(String[] words) {
        String name = words[1];
        if (online.containsKey(name.toLowerCase(Locale.ROOT))) {
            throw new IllegalArgumentException(name + " is already online.");
        }
        List<String> options = Arrays.asList(words).subList(2, words.length);
        StandInWorld world = world(options.stream().filter(option -> !option.equals("op")).findFirst().orElse("world"));
        StandInPlayer player = new StandInPlayer(this, name, spawn(world), options.contains("op"));
        online.put(name.toLowerCase(Locale.ROOT), player);
        knownNames.put(player.getUniqueId(), name);
        print(name + " joined the game in " + world.getName());
    }

    private void hold(String[] words) {
        StandInPlayer player = player(words[1]);
        ItemStack item = new ItemStack(Material.valueOf(words[2].toUpperCase(Locale.ROOT)));
        if (words.length > 3) {
            item.addUnsafeEnchantment(RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT)
                    .get(NamespacedKey.minecraft("looting")), Integer.parseInt(words[3]));
        }
        player.setItemInMainHand(item);
        print(player.getName() + " holds " + item);
    }

    private void inventory(StandInPlayer player) {
        boolean empty = true;
        for (int slot = 0; slot < player.slots.length; slot++) {
            if (player.slots[slot] != null) {
                print("slot " + slot + ": " + player.slots[slot]);
                empty = false;
            }
        }
        if (empty) {
            print(player.getName() + "'s inventory is empty");
        }
    }

    /** kill <ENTITY_TYPE|online player> [by <player>] [in <world>] [drops <MATERIAL>...] */
    private void kill(String[] words) {
        StandInPlayer killer = null;
        StandInWorld world = null;
        List<ItemStack> drops = new ArrayList<>();
        for (int index = 2; index < words.length; index++) {
            switch (words[index]) {
                case "by" -> killer = player(words[++index]);
                case "in" -> world = world(words[++index]);
                case "drops" -> {
                    while (index + 1 < words.length) {
                        drops.add(new ItemStack(Material.valueOf(words[++index].toUpperCase(Locale.ROOT))));
                    }
                }
                default -> throw new IllegalArgumentException("unexpected '" + words[index] + "'");
            }
        }
        StandInEntity victim = online.get(words[1].toLowerCase(Locale.ROOT));
        if (victim == null) {
            EntityType type = EntityType.valueOf(words[1].toUpperCase(Locale.ROOT));
            if (type == EntityType.PLAYER) {
                throw new IllegalArgumentException("no online player named " + words[1]);
            }
            World in = world != null ? world : killer != null ? killer.getWorld() : world("world");
            victim = new StandInEntity(type, killer != null && killer.getWorld() == in ? killer.getLocation() : spawn(in));
        }
        victim.killer = killer;
        print((victim instanceof Player player ? player.getName() : victim.getType().name())
                + (killer == null ? " died" : " was slain by " + killer.getName()) + " in " + victim.getWorld().getName());
        EntityDeathEvent event = new EntityDeathEvent(victim, drops);
        pluginManager.callEvent(event);
        victim.killer = null;
        for (ItemStack drop : event.getDrops()) {
            victim.getWorld().dropItemNaturally(victim.getLocation(), drop);
        }
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = online.get(name.toLowerCase(Locale.ROOT));
        if (player == null) {
            throw new IllegalArgumentException("no online player named " + name);
        }
        return player;
    }

    private StandInWorld world(String name) {
        StandInWorld world = worlds.get(name);
        if (world == null) {
            throw new IllegalArgumentException("no world named " + name + "; worlds: " + worlds.keySet());
        }
        return world;
    }

    private static Location spawn(World world) {
        // The same fixed point in every world, where Paper uses each world's own spawn location.
        return new Location(world, 0.5, 64, 0.5);
    }

    /** The UUID an offline-mode server gives a name. */
    static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    void print(String line) {
        out.println(line);
    }

    void log(String message) {
        print("[INFO] " + message);
    }

    /** A logger that prints "[LEVEL] [name] message" lines. */
    Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] [" + name + "] " + record.getMessage()
                        + (record.getThrown() == null ? "" : ": " + record.getThrown()));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    Path folder() {
        return folder;
    }

    void registerCommand(PluginCommand command) {
        commands.put(command.getName().toLowerCase(Locale.ROOT), command);
    }

    @Override
    public StandInPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public World getWorld(UUID uid) {
        return worlds.values().stream().filter(world -> world.getUID().equals(uid)).findFirst().orElse(null);
    }

    @Override
    public Collection<StandInPlayer> getOnlinePlayers() {
        return List.copyOf(online.values());
    }

    /** Names match in any letter case, as on Paper. */
    @Override
    public Player getPlayerExact(String name) {
        return online.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player player = online.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
        return player != null ? player : new StandInOfflinePlayer(id, knownNames.get(id));
    }

    /** An online player by name, else the offline-mode player of that name, as an offline-mode server answers. */
    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayerExact(name);
        return player != null ? player : new StandInOfflinePlayer(offlineId(name), name);
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    private record StandInOfflinePlayer(UUID getUniqueId, String getName) implements OfflinePlayer {
    }
}
