package com.fenrorel.heads.placeholder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Immutable placeholder state. PlaceholderAPI requests read one volatile
 * reference and perform no database reads, cache I/O or persistence work.
 * Offline player values are kept in the exact-player layer; OfflinePlayer
 * metadata is not used as a dynamic evaluation path.
 */
public final class PlaceholderSnapshot {
    private final Set<String> keys;
    /**
     * Lookups read this reference once. Each replace swaps in a whole new State, so a lookup never
     * mixes old and new values.
     */
    private volatile State current = new State(Map.of(), Map.of());

    public PlaceholderSnapshot(Set<String> keys) {
        this.keys = Set.copyOf(keys);
    }

    public void replace(Map<String, String> global, Map<UUID, Map<String, String>> players) {
        Map<UUID, Map<String, String>> frozen = new HashMap<>();
        players.forEach((id, values) -> frozen.put(id, Map.copyOf(values)));
        current = new State(Map.copyOf(global), Map.copyOf(frozen));
    }

    public String lookup(UUID playerId, String identifier) {
        if (identifier == null) return null;
        // Requests are lower-cased with the ROOT locale, so a key stored in the set with
        // upper-case letters never matches.
        String key = identifier.toLowerCase(Locale.ROOT);
        // An unknown key returns null. A known key with no value returns an empty string.
        if (!keys.contains(key)) return null;
        State state = current;

        if (playerId != null) {
            // A player's own value overrides the global one. A player with no map falls back to
            // global.
            String value = state.players().getOrDefault(playerId, Map.of()).get(key);
            if (value != null) return value;
        }

        return state.global().getOrDefault(key, "");
    }

    public void clear() {
        current = new State(Map.of(), Map.of());
    }

    private record State(Map<String, String> global, Map<UUID, Map<String, String>> players) {
    }
}
