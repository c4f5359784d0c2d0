/*
 * Calls the drop-chance maths, the texture URL check and the placeholder expansion directly, with
 * fixed inputs. The expansion test still starts the server, because the expansion is built around
 * the loaded plugin and needs its scheduler ticks.
 */
package com.fenrorel.heads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrorel.heads.config.TextureUrlPolicy;
import com.fenrorel.heads.placeholder.PluginPlaceholderExpansion;
import com.fenrorel.heads.rule.DropChanceCalculator;
import com.fenrorel.heads.rule.HeadDropRule;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on, where the console cannot reach each branch. */
class RulesTest {

    /**
     * Only the placeholder test uses this folder, for its server.
     */
    @TempDir
    Path folder;

    @Test
    void dropChanceScalesOnlyWithLootingOnAndStaysWithinOne() {
        HeadDropRule scaled = new HeadDropRule(true, 5.0, true, null);
        // 0.05 × (1 + 3 × 0.1) = 0.065.
        assertEquals(0.065, DropChanceCalculator.finalChance(scaled, 3, 0.1), 1e-12);
        // With the looting flag off, the level is ignored and the base 0.05 stays.
        assertEquals(0.05, DropChanceCalculator.finalChance(new HeadDropRule(true, 5.0, false, null), 3, 0.1), 1e-12);
        // 0.6 × (1 + 5 × 1.0) = 3.6, which is capped at 1.0.
        assertEquals(1.0, DropChanceCalculator.finalChance(new HeadDropRule(true, 60.0, true, null), 5, 1.0));
        assertEquals(0.0, DropChanceCalculator.finalChance(new HeadDropRule(false, 100.0, true, null), 0, 0.0));
        // A negative looting scale is rejected.
        assertThrows(IllegalArgumentException.class, () -> DropChanceCalculator.finalChance(scaled, 1, -0.5));

        // The roll succeeds only when the random value is below the chance, so 0.2499 passes and
        // 0.25 fails.
        assertTrue(DropChanceCalculator.roll(0.25, () -> 0.2499));
        assertFalse(DropChanceCalculator.roll(0.25, () -> 0.25));
        assertFalse(DropChanceCalculator.roll(0.0, () -> 0.0));
        // A random value of 1.0 lies outside [0, 1) and is rejected.
        assertThrows(IllegalArgumentException.class, () -> DropChanceCalculator.roll(0.5, () -> 1.0));
    }

    @Test
    void textureUrlsMustBeHttpsOnAnAllowedHostWithoutCredentials() {
        Set<String> hosts = Set.of("textures.minecraft.net");
        // Surrounding spaces are trimmed, and the host is matched without regard to case while its
        // case is kept in the result.
        assertEquals("https://TEXTURES.minecraft.net/texture/a",
                TextureUrlPolicy.validate(" https://TEXTURES.minecraft.net/texture/a ", false, hosts));
        // A blank URL means no texture and gives null.
        assertNull(TextureUrlPolicy.validate(" ", false, hosts));
        // When the second argument is true, any host passes, even with an empty host set.
        assertEquals("https://skins.example.net/a", TextureUrlPolicy.validate("https://skins.example.net/a", true, Set.of()));
        // Each case is refused for one reason: plain http, user info, no host, a space in the URL,
        // and a host that is not on the list.
        for (String refused : new String[] {"http://textures.minecraft.net/a", "https://user@textures.minecraft.net/a",
                "https:///a", "https://textures.minecraft.net/a b", "https://skins.example.net/a"}) {
            assertThrows(IllegalArgumentException.class, () -> TextureUrlPolicy.validate(refused, false, hosts), refused);
        }
    }

    @Test
    void placeholdersPreferThePlayersValueAndAreClearedWhenARefreshFails() {
        try (ServerConsole console = new ServerConsole(folder)) {
            console.start();
            UUID alex = UUID.randomUUID();
            OfflinePlayer player = Bukkit.getOfflinePlayer(alex);
            AtomicBoolean failing = new AtomicBoolean();
            // Arguments, as used here: the plugin, a settings function that may throw, a text used
            // in the warning, the known keys, and per-player values by UUID.
            PluginPlaceholderExpansion expansion = new PluginPlaceholderExpansion(
                    (JavaPlugin) Bukkit.getServer().getPluginManager().getPlugin("DratariaHeads"), unused -> {
                        if (failing.get()) {
                            throw new IllegalStateException("settings gone");
                        }
                        return Map.of("a", "global", "b", "global");
                    }, "test", Set.of("a", "b", "c"), () -> Map.of(alex, Map.of("a", "own")));
            expansion.start();
            // "A" matches key "a", and the player's own value wins over the global one.
            assertEquals("own", expansion.onRequest(player, "A"));
            assertEquals("global", expansion.onRequest(player, "b"));
            assertEquals("global", expansion.onRequest(null, "a"));
            // A known key with no value gives an empty string, while an unknown key gives null.
            assertEquals("", expansion.onRequest(player, "c"));
            assertNull(expansion.onRequest(player, "d"));

            failing.set(true);
            // Within 201 ticks a refresh fails, one warning is logged and the values are then
            // cleared.
            String log = console.ticks(201);
            assertEquals("[WARNING] [DratariaHeads] Placeholder snapshot unavailable: test\n", log);
            assertEquals("", expansion.onRequest(player, "a"));
            expansion.close();
        }
    }
}
