/*
 * Serves placeholder requests from an in-memory PlaceholderSnapshot instead of computing values
 * per request. start builds a snapshot at once and schedules refresh on the server scheduler.
 * refresh gathers global values from values.apply(null), offline per-player maps from the
 * supplier, and maps for online players, then swaps them in together. close cancels the timer,
 * empties the snapshot and unregisters the expansion.
 */
package com.fenrorel.heads.placeholder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** PlaceholderAPI expansion that answers requests from a periodically refreshed snapshot. */
public final class PluginPlaceholderExpansion extends PlaceholderExpansion {
    private final JavaPlugin plugin;
    private final Function<Player, Map<String, String>> values;
    private final Supplier<Map<UUID, Map<String, String>>> offlineValues;
    private final String identifier;
    private final PlaceholderSnapshot snapshot;
    /**
     * Null until start and again after close, which lets close skip the cancel when no timer is
     * running.
     */
    private BukkitTask task;
    /**
     * Limits the failure warning to one log line per run of consecutive failures; a successful
     * refresh resets it.
     */
    private boolean warned;

    public PluginPlaceholderExpansion(
            JavaPlugin plugin,
            Function<Player, Map<String, String>> values,
            String identifier,
            Set<String> keys,
            Supplier<Map<UUID, Map<String, String>>> offlineValues
    ) {
        this.plugin = plugin;
        this.values = values;
        this.identifier = identifier;
        snapshot = new PlaceholderSnapshot(keys);
        this.offlineValues = offlineValues;
    }

    @Override
    public @NotNull String getIdentifier() {
        return identifier;
    }

    @Override
    public @NotNull String getAuthor() {
        return "Example Studio";
    }

    @Override
    public @NotNull String getVersion() {
        return plugin.getPluginMeta().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true asks PlaceholderAPI to keep this expansion across its own reloads;
        // removal goes through close.
        return true;
    }

    /**
     * Builds the first snapshot and then rebuilds it every 100 ticks.
     */
    public void start() {
        refresh();
        // The first timed run comes 1 tick later and then repeats every 100 ticks, which is 5
        // seconds at 20 ticks per second, on the main server thread.
        task = plugin.getServer().getScheduler().runTaskTimer(plugin, this::refresh, 1L, 100L);
    }

    private void refresh() {
        try {
            // A null player asks the value function for global values; a failure here aborts the
            // whole refresh.
            Map<String, String> global = Map.copyOf(values.apply(null));
            Map<UUID, Map<String, String>> players = new HashMap<>();
            // Offline maps go in first, so an online player's fresh values overwrite any offline
            // entry for the same UUID.
            offlineValues.get().forEach((id, data) -> players.put(id, Map.copyOf(data)));
            for (Player player : plugin.getServer().getOnlinePlayers()) {
                try {
                    players.put(player.getUniqueId(), Map.copyOf(values.apply(player)));
                } catch (RuntimeException ignored) {
                    // A failing player is skipped so the other players still get fresh values.
                }
            }
            // The whole state is swapped in one write, so a request sees either the old snapshot
            // or the new one, never a mix.
            snapshot.replace(global, players);
            warned = false;
        } catch (RuntimeException failure) {
            // Emptying the snapshot makes lookups return empty strings for known keys instead of
            // stale values.
            snapshot.clear();
            if (!warned) plugin.getLogger().warning("Placeholder snapshot unavailable: " + identifier);
            warned = true;
        }
    }

    @Override
    public @Nullable String onRequest(OfflinePlayer player, @NotNull String params) {
        // A null player gets only global values; params is matched case-insensitively against the
        // key set.
        return snapshot.lookup(player == null ? null : player.getUniqueId(), params);
    }

    public void close() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        snapshot.clear();
        unregister();
    }
}
