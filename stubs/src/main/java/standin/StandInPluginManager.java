// Part of the stand-in Paper server (stubs/): loads, orders, enables and disables plugins and passes events.
package standin;

import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps loaded plugins in load order and enables them in an order worked out from softdepend
 * alone, taking the first pending plugin when none is free. Paper also orders plugins by depend
 * and loadbefore, and skips a plugin whose depend is missing. Each plugin.yml command is
 * registered here as soon as its plugin is loaded, whereas Paper registers those commands when it
 * enables the plugin.
 */
final class StandInPluginManager implements PluginManager {
    private final StandInServer server;
    private final Map<JavaPlugin, PluginDescription> plugins = new LinkedHashMap<>();

    StandInPluginManager(StandInServer server) {
        this.server = server;
    }

    /** Reads plugin.yml from a jar or a classes folder and creates its main class in a class loader of its own. */
    JavaPlugin load(Path source) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {source.toUri().toURL()}, getClass().getClassLoader());
        URL pluginYml = loader.findResource("plugin.yml");
        if (pluginYml == null) {
            throw new IllegalArgumentException(source + " has no plugin.yml");
        }
        PluginDescription description;
        try (InputStream in = pluginYml.openStream()) {
            description = PluginDescription.read(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.main()).getDeclaredConstructor().newInstance();
        add(plugin, description, loader);
        return plugin;
    }

    void add(JavaPlugin plugin, PluginDescription description, URLClassLoader loader) {
        plugin.init(server, description, server.folder().resolve("plugins").resolve(description.getName()).toFile(),
                loader, server.logger(description.getName()));
        description.commands().forEach((name, usage) -> server.registerCommand(new PluginCommand(name, usage, plugin)));
        plugins.put(plugin, description);
        server.log("Loaded " + description.getName() + " v" + description.getVersion());
    }

    /** Enables every plugin, each after the loaded plugins it names as softdepend. */
    void enableAll() {
        List<JavaPlugin> pending = new ArrayList<>(plugins.keySet());
        while (!pending.isEmpty()) {
            JavaPlugin next = pending.stream()
                    .filter(plugin -> plugins.get(plugin).softDepend().stream().noneMatch(name -> pending.stream()
                            .anyMatch(other -> other != plugin && other.getName().equals(name))))
                    .findFirst().orElse(pending.get(0));
            pending.remove(next);
            enablePlugin(next);
        }
    }

    void disableAll() {
        List<JavaPlugin> loaded = new ArrayList<>(plugins.keySet());
        for (int index = loaded.size() - 1; index >= 0; index--) {
            disablePlugin(loaded.get(index));
        }
    }

    /** Finds a loaded plugin by name in any letter case, for the console. */
    JavaPlugin find(String name) {
        return plugins.keySet().stream().filter(plugin -> plugin.getName().equalsIgnoreCase(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No plugin named " + name + " is loaded."));
    }

    /** The default of a permission that a plugin.yml declares; an undeclared one is for ops. */
    String permissionDefault(String permission) {
        return plugins.values().stream().map(description -> description.permissions().get(permission))
                .filter(value -> value != null).findFirst().orElse("op");
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        HandlerList.register(listener, plugin);
    }

    @Override
    public void callEvent(Event event) {
        HandlerList.call(event);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.keySet().stream().filter(plugin -> plugin.getName().equals(name)).findFirst().orElse(null);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        Plugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            return;
        }
        plugin.getLogger().info("Enabling " + plugin.getName() + " v" + plugins.get(plugin).getVersion());
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable failure) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), failure);
            disablePlugin(plugin);
        }
        if (plugin.isEnabled()) {
            callEvent(new PluginEnableEvent(plugin));
        }
    }

    /** As on Paper: onDisable, the disable event, then the plugin's tasks and listeners go. */
    @Override
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            return;
        }
        plugin.getLogger().info("Disabling " + plugin.getName() + " v" + plugins.get(plugin).getVersion());
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable failure) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), failure);
        }
        callEvent(new PluginDisableEvent(plugin));
        server.getScheduler().cancelTasks(plugin);
        HandlerList.unregisterAll(plugin);
    }
}
