/*
 * Registers a PlaceholderAPI expansion when that plugin is present and enabled, and tries again
 * whenever PlaceholderAPI is enabled later. start subscribes the object to plugin enable and
 * disable events, makes one attempt at once, and returns the object itself as a Runnable that
 * tears everything down. The registered flag and the unregister action are shared state.
 * registerIfAvailable sets both only after a successful register, and disconnect resets both, so a
 * disable followed by a re-enable produces a fresh expansion.
 */
package com.fenrorel.heads.placeholder;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Expansion lifecycle owner that supports optional or delayed provisioning of PlaceholderAPI.
 */
public final class OptionalPlaceholderIntegration implements Listener, Runnable {
    private final JavaPlugin plugin;
    private final Function<Player, Map<String, String>> values;
    private final Supplier<Map<UUID, Map<String, String>>> offlineValues;
    private final String identifier;
    private final Set<String> keys;
    /**
     * Holds the close action of the live expansion, or a no-op when none is registered, so
     * disconnect can call it in every state.
     */
    private Runnable unregister = () -> { };
    /**
     * Stops a second registration, for example when start already registered and a later enable
     * event for PlaceholderAPI arrives.
     */
    private boolean registered;

    private OptionalPlaceholderIntegration(
            JavaPlugin plugin,
            Function<Player, Map<String, String>> values,
            String identifier,
            Set<String> keys,
            Supplier<Map<UUID, Map<String, String>>> offlineValues
    ) {
        this.plugin = plugin;
        this.values = values;
        this.identifier = identifier;
        this.keys = keys;
        this.offlineValues = offlineValues;
    }

    public static Runnable start(JavaPlugin plugin, Function<Player, Map<String, String>> values, String identifier, Set<String> keys) {
        // Supplies an empty map for offline values, so only online players get per-player entries.
        return start(plugin, values, identifier, keys, Map::of);
    }

    public static Runnable start(
            JavaPlugin plugin,
            Function<Player, Map<String, String>> values,
            String identifier,
            Set<String> keys,
            Supplier<Map<UUID, Map<String, String>>> offlineValues
    ) {
        OptionalPlaceholderIntegration integration = new OptionalPlaceholderIntegration(plugin, values, identifier, keys, offlineValues);
        // The listener is registered before the first attempt, so a PlaceholderAPI that is not yet
        // enabled still triggers registration through its later enable event.
        plugin.getServer().getPluginManager().registerEvents(integration, plugin);
        integration.registerIfAvailable();
        // The returned Runnable is the caller's shutdown hook: running it closes the expansion and
        // removes the listeners.
        return integration;
    }

    @EventHandler
    public void onEnable(PluginEnableEvent event) {
        // Events for any other plugin name are ignored; the match is exact and case-sensitive.
        if (event.getPlugin().getName().equals("PlaceholderAPI")) registerIfAvailable();
    }

    @EventHandler
    public void onDisable(PluginDisableEvent event) {
        if (event.getPlugin().getName().equals("PlaceholderAPI")) disconnect();
    }

    private void registerIfAvailable() {
        // Nothing happens when already registered or when the owning plugin is disabled. The
        // config lookup defaults to true, so a missing key counts as enabled.
        if (registered || !plugin.isEnabled()) return;
        if (!plugin.getConfig().getBoolean("integrations.placeholderapi.enabled", true)) return;
        if (!plugin.getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) return;

        try {
            // Building the expansion touches PlaceholderAPI classes, so a missing or incompatible
            // library shows up here as a LinkageError and is caught below.
            PluginPlaceholderExpansion expansion = new PluginPlaceholderExpansion(plugin, values, identifier, keys, offlineValues);
            // A false result leaves registered false, so the next PlaceholderAPI enable event
            // retries.
            if (!expansion.register()) {
                plugin.getLogger().warning("PlaceholderAPI namespace could not register: " + identifier);
                return;
            }
            // The close action and flag are set before start, so if start throws, disconnect in
            // the catch closes this expansion rather than running a stale no-op.
            unregister = expansion::close;
            registered = true;
            expansion.start();
            plugin.getLogger().info("PlaceholderAPI expansion registered: " + identifier);
        } catch (RuntimeException | LinkageError failure) {
            disconnect();
            plugin.getLogger().warning("Optional PlaceholderAPI integration unavailable: " + failure.getClass().getSimpleName());
        }
    }

    private void disconnect() {
        try {
            unregister.run();
        } catch (RuntimeException | LinkageError ignored) {
            // A failed third-party cleanup is ignored so the state is still reset.
        }
        unregister = () -> { };
        registered = false;
    }

    @Override
    public void run() {
        // The expansion is closed first, and then this object stops receiving enable events, so
        // nothing can register it again afterwards.
        disconnect();
        HandlerList.unregisterAll(this);
    }
}
