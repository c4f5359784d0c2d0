/*
 * Starts the plugin with the shipped config and then with broken ones. A clean start must write
 * the config file, log the rule count and make the command answer. Each broken config must log a
 * SEVERE reason and disable the plugin, after which the command reports it is disabled.
 */
package com.fenrorel.heads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrorel.heads.catalog.VanillaHeadCatalog;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class StartTest {

    @TempDir
    Path folder;

    @Test
    void startWritesTheConfigLoadsTheRulesAndRegistersTheCommand() throws Exception {
        try (ServerConsole console = new ServerConsole(folder)) {
            String log = console.start();
            // The written config must match the shipped file byte for byte.
            assertEquals(Files.readString(Path.of("target/classes/config.yml")), Files.readString(console.configFile()));
            assertTrue(log.contains("[INFO] [DratariaHeads] DratariaHeads Free loaded "
                    + VanillaHeadCatalog.entries().size() + " configured mob rule(s)."), log);
            assertTrue(console.run("headsadmin status").contains("Runtime: enabled"));
        }
    }

    /**
     * Each row holds the original text, its replacement and the expected reason. The original must
     * occur in the shipped file, and a missing config-version is read as 0.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "config-version: 1|config-version: 2|Unsupported config-version 2; expected 1.",
        "config-version: 1|# no version|Unsupported config-version 0; expected 1.",
        "mobs: {}|mobs: {ZOMBIE: {rate-percent: 150}}|heads.mobs.ZOMBIE.rate-percent must be a finite value between 0 and 100.",
        "boss-rate-percent: 100.0|boss-rate-percent: -1|heads.catalog.boss-rate-percent must be a finite value between 0 and 100.",
        "mobs: {}|mobs: {UNICORN: {enabled: true}}|Unknown Bukkit EntityType in heads.mobs: UNICORN",
        "mobs: {}|mobs: {PLAYER: {enabled: true}}|heads.mobs.PLAYER is not valid",
        "mobs: {}|mobs: {CAT: {enabled: true, rate-percent: 1}}|Enabled rule heads.mobs.CAT requires texture-url",
        "mobs: {}|mobs: {COW: {texture-url: 'https://skins.example.net/cow.png'}}|Custom texture host 'skins.example.net' is not allowed.",
        "- textures.minecraft.net|[]|allowed-hosts must contain at least one host",
        "player-name: \"<gold>%player%'s Head</gold>\"|player-name: ' '|heads.appearance.player-name must not be blank."
    })
    void aBadConfigIsLoggedAndDisablesThePlugin(String original, String replacement, String reason) {
        try (ServerConsole console = new ServerConsole(folder)) {
            String log = console.config(original, replacement).start();
            assertTrue(log.contains("[SEVERE] [DratariaHeads] ") && log.contains(reason), log);
            assertTrue(log.contains("Disabling DratariaHeads"), log);
            assertTrue(console.run("headsadmin status").contains("plugin is disabled"));
        }
    }
}
