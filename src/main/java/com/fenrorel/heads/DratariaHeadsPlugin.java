/*
 * Bootstraps the heads plugin: on enable it writes the default config if needed, loads and
 * validates settings, and only then builds the head keys and factory, registers the drop listener
 * and the admin command, and starts an optional placeholder integration. The current settings live
 * in one field that the factory and listener read through suppliers, so a reload changes what they
 * see without rebuilding them. Placeholder values are computed from those settings on each
 * request, and disabling runs the integration's shutdown hook once.
 */
package com.fenrorel.heads;

import com.fenrorel.heads.command.HeadsAdminCommand;
import com.fenrorel.heads.config.HeadsSettings;
import com.fenrorel.heads.drop.LootingLevelResolver;
import com.fenrorel.heads.head.HeadFactory;
import com.fenrorel.heads.head.HeadKeys;
import com.fenrorel.heads.listener.HeadDropListener;
import com.fenrorel.heads.placeholder.OptionalPlaceholderIntegration;
import com.fenrorel.heads.rule.HeadDropRule;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class DratariaHeadsPlugin extends JavaPlugin {

    /**
     * Starts as a no-op so onDisable can run it even if onEnable stopped before the integration
     * was started.
     */
    private Runnable placeholderShutdown = () -> {};

    private static final int SUPPORTED_CONFIG_VERSION = 1;

    private HeadsSettings settings;
    private HeadKeys headKeys;
    private HeadFactory headFactory;

    @Override
    public void onEnable() {
        saveDefaultConfig();

        // Returning here leaves the listener and command unregistered, since settings is still
        // null.
        if (!loadSettings()) {
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        headKeys = new HeadKeys(this);
        // Passes suppliers rather than the settings object, so a later successful reload is seen
        // by the factory and listener.
        headFactory = new HeadFactory(() -> settings, headKeys);
        getServer().getPluginManager().registerEvents(new HeadDropListener(
            this,
            () -> settings,
            headFactory,
            new LootingLevelResolver()), this);
        registerCommands();

        getLogger().info("DratariaHeads Free loaded " + settings.mobRules().size()
            + " configured mob rule(s).");
        placeholderShutdown = OptionalPlaceholderIntegration.start(this,
            this::placeholderValues,
            "dratariaheads",
            Set.of("enabled", "player_drop_chance", "mob_rules", "world_enabled"));
    }

    /**
     * On failure the previously loaded settings stay in effect, because loadSettings assigns the
     * field only after validation passes.
     */
    public boolean reloadHeadsConfiguration() {
        reloadConfig();
        return loadSettings();
    }

    private boolean loadSettings() {
        // A missing key reads as 0 and so fails the check.
        int configVersion = getConfig().getInt("config-version", 0);
        if (configVersion != SUPPORTED_CONFIG_VERSION) {
            getLogger().severe("Unsupported config-version " + configVersion
                + "; expected " + SUPPORTED_CONFIG_VERSION + ". DratariaHeads will not guess at configuration.");
            return false;
        }

        try {
            HeadsSettings loaded = HeadsSettings.load(getConfig());
            HeadFactory.validateConfiguredRules(loaded);
            this.settings = loaded;
            return true;
        } catch (IllegalArgumentException exception) {
            getLogger().severe("Invalid DratariaHeads configuration: " + exception.getMessage());
            return false;
        }
    }

    private void registerCommands() {
        PluginCommand admin = getCommand("headsadmin");
        if (admin == null) {
            throw new IllegalStateException("plugin.yml is missing the required /headsadmin command.");
        }
        HeadsAdminCommand executor = new HeadsAdminCommand(this);
        admin.setExecutor(executor);
        admin.setTabCompleter(executor);
    }

    public HeadsSettings settings() {
        return settings;
    }

    public HeadKeys headKeys() {
        return headKeys;
    }

    public HeadFactory headFactory() {
        return headFactory;
    }

    @Override
    public void onDisable() {
        placeholderShutdown.run();
        placeholderShutdown = () -> {};
    }

    private Map<String, String> placeholderValues(Player player) {
        Map<String, String> values = new HashMap<>();
        values.put("enabled", Boolean.toString(settings.enabled()));
        // Reports 0.0 when the plugin or the player rule is disabled, whatever rate is configured.
        values.put("player_drop_chance", Double.toString(settings.enabled() && settings.playerRule().enabled()
            ? settings.playerRule().ratePercent()
            : 0.0));
        values.put("mob_rules", Long.toString(settings.mobRules().values().stream()
            .filter(HeadDropRule::enabled)
            .count()));
        // Without a player, world_enabled is left out of the map.
        if (player == null) {
            return values;
        }
        values.put("world_enabled", Boolean.toString(settings.enabled()
            && settings.allowsWorld(player.getWorld().getName())));
        return values;
    }
}
