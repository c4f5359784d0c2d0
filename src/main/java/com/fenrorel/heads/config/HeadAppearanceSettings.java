/*
 * Holds the name templates and lore lines for player and mob heads, with non-blank names and
 * immutable lore lists.
 */
package com.fenrorel.heads.config;

import java.util.List;

/** Configurable player-facing head names and lore templates. */
public record HeadAppearanceSettings(
        String playerName,
        String mobName,
        List<String> playerLore,
        List<String> mobLore
) {

    /**
     * Blank or null names throw; the lore lists are copied into unmodifiable lists, so later
     * changes to the lists passed in do not reach the settings, and List.copyOf throws on a null
     * list or element.
     */
    public HeadAppearanceSettings {
        playerName = requireTemplate(playerName, "player-name");
        mobName = requireTemplate(mobName, "mob-name");
        playerLore = List.copyOf(playerLore);
        mobLore = List.copyOf(mobLore);
    }

    private static String requireTemplate(String value, String key) {
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException("heads.appearance." + key + " must not be blank.");
        }
        return value;
    }
}
