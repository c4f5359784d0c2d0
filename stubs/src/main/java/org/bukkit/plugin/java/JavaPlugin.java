// Stand-in for Paper's API (no registry here serves it): only the members DratariaHeads calls.
package org.bukkit.plugin.java;

import io.papermc.paper.plugin.configuration.PluginMeta;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginMeta meta;
    private File dataFolder;
    private URLClassLoader loader;
    private Logger logger;
    private FileConfiguration config;
    private boolean enabled;

    /** Called by the server once, right after it creates the plugin's main class from plugin.yml. */
    public final void init(Server server, PluginMeta meta, File dataFolder, URLClassLoader loader, Logger logger) {
        this.server = server;
        this.meta = meta;
        this.dataFolder = dataFolder;
        this.loader = loader;
        this.logger = logger;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /** As on Paper, isEnabled() is already true while onEnable runs, and false while onDisable runs. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final String getName() {
        return meta.getName();
    }

    public final PluginMeta getPluginMeta() {
        return meta;
    }

    @Override
    public final Server getServer() {
        return server;
    }

    @Override
    public final Logger getLogger() {
        return logger;
    }

    /** Copies config.yml out of the plugin's jar, only when the data folder has none yet. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        URL resource = loader == null ? null : loader.findResource("config.yml");
        if (file.exists() || resource == null) {
            return;
        }
        dataFolder.mkdirs();
        try (InputStream in = resource.openStream()) {
            Files.copy(in, file.toPath());
        } catch (IOException exception) {
            logger.severe("Could not save config.yml to " + file + ": " + exception.getMessage());
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from the data folder; a missing or unreadable file gives an empty configuration. */
    public void reloadConfig() {
        File file = new File(dataFolder, "config.yml");
        Map<?, ?> values = Map.of();
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                Object loaded = new Yaml().load(reader);
                if (loaded instanceof Map<?, ?> map) {
                    values = map;
                } else if (loaded != null) {
                    logger.severe("Cannot load " + file + ": top level is not a map.");
                }
            } catch (IOException | YAMLException exception) {
                logger.severe("Cannot load " + file + ": " + exception.getMessage());
            }
        }
        config = new FileConfiguration(values);
    }

    public PluginCommand getCommand(String name) {
        PluginCommand command = server.getPluginCommand(name);
        return command != null && command.getPlugin() == this ? command : null;
    }
}
