/*
 * Checks when a killed mob or player drops a head, and what that head looks like, by sending kill
 * lines and counting the "Dropped at" lines that come back. Each test writes its own config
 * changes, starts the server with Alex online and closes it through try-with-resources. Rates of
 * 100% keep the drop assertions fixed, and the gates tested are killer, world lists, runtime
 * switch, looting, duplicate native heads and the next-tick player drop.
 */
package com.fenrorel.heads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HeadDropTest {

    /**
     * A rate of 100% makes every kill that passes the gates drop a head, so the counts below
     * cannot vary.
     */
    private static final String SURE_DROPS = "mobs: {ZOMBIE: {rate-percent: 100}, COW: {rate-percent: 100}}";

    @TempDir
    Path folder;

    /**
     * Replacements come in pairs of old and new text and are applied to the shipped config before
     * start.
     */
    private ServerConsole start(String... replacements) {
        ServerConsole console = new ServerConsole(folder).config(replacements);
        console.start();
        console.run("join Alex");
        return console;
    }

    /**
     * Counts every printed drop, including the mob's ordinary loot, not only heads.
     */
    private static long drops(String output) {
        return output.lines().filter(line -> line.startsWith("Dropped at")).count();
    }

    @Test
    void aMobKilledByAPlayerDropsItsHeadByItsRule() {
        // The lore template's %entity% is filled with the mob's display name, as the next
        // assertion shows.
        try (ServerConsole console = start("mobs: {}", SURE_DROPS, "mob-lore: []", "mob-lore: ['<gray>Taken from a %entity%']")) {
            assertTrue(console.run("kill ZOMBIE by Alex").contains("Dropped at world 0,64,0: ZOMBIE_HEAD x1 "
                    + "name=\"Zombie Head\" lore=[\"Taken from a Zombie\"] data={dratariaheads:head_kind=mob, "
                    + "dratariaheads:head_entity=ZOMBIE}\n"));
            assertTrue(console.run("kill COW by Alex").contains("Dropped at world 0,64,0: PLAYER_HEAD x1 name=\"Cow Head\""
                    + " lore=[\"Taken from a Cow\"] data={dratariaheads:head_kind=mob, dratariaheads:head_entity=COW} "
                    + "texture=https://textures.minecraft.net/texture/b667c0e107be79d7679bfe89bbc57c6bf198ecb529a3295fcfdfd2f24408dca3"));
            // With the shipped require-player-kill, a kill with no killer drops nothing.
            assertEquals(0, drops(console.run("kill ZOMBIE")));
            // The mob already drops its native skull, so no second head is added and only one line
            // is printed.
            assertEquals(1, drops(console.run("kill ZOMBIE by Alex drops ZOMBIE_HEAD")));
            // Rotten flesh plus the head gives two lines.
            assertEquals(2, drops(console.run("kill ZOMBIE by Alex drops ROTTEN_FLESH")));
        }
    }

    @Test
    void bossesDropTheirHeadsWithTheShippedConfig() {
        // This uses the shipped config unchanged, whose boss-rate-percent is 100.0.
        try (ServerConsole console = start()) {
            assertTrue(console.run("kill WITHER by Alex").contains("Dropped at world 0,64,0: PLAYER_HEAD x1 name=\"Wither Head\""));
            assertTrue(console.run("kill ENDER_DRAGON by Alex in world_the_end")
                    .contains("Dropped at world_the_end 0,64,0: DRAGON_HEAD x1 name=\"Ender Dragon Head\""));
        }
    }

    @Test
    void worldsKillersAndTheRuntimeSwitchGateTheDrop() {
        // The deny entry is written as World_Nether, and the kill in world_nether is still
        // blocked, so world names match without regard to case. Player kills are no longer
        // required.
        try (ServerConsole console = start("mobs: {}", SURE_DROPS, "deny: []", "deny: [World_Nether]",
                "require-player-kill: true", "require-player-kill: false")) {
            assertEquals(1, drops(console.run("kill ZOMBIE")));
            assertEquals(0, drops(console.run("kill ZOMBIE by Alex in world_nether")));
            assertEquals(1, drops(console.run("kill ZOMBIE by Alex in world_the_end")));
            // Once an allow list is set, worlds outside it are refused even when they are not
            // denied.
            console.config("allow: []", "allow: [world]");
            console.run("headsadmin reload");
            assertEquals(0, drops(console.run("kill ZOMBIE by Alex in world_the_end")));
            console.config("  enabled: true\n  # Logs", "  enabled: false\n  # Logs");
            console.run("headsadmin reload");
            assertEquals(0, drops(console.run("kill ZOMBIE by Alex")));
        }
    }

    @Test
    void theKillersLootingScalesTheChance() {
        // Base chance 0.01 × (1 + 33 × 3) = 1.0 with Looting 3, so all 20 kills must drop.
        try (ServerConsole console = start("mobs: {}", "mobs: {ZOMBIE: {rate-percent: 1}}",
                "looting-scale-per-level: 0.02", "looting-scale-per-level: 33")) {
            console.run("hold Alex DIAMOND_SWORD 3");
            for (int kill = 0; kill < 20; kill++) {
                assertEquals(1, drops(console.run("kill ZOMBIE by Alex")));
            }
        }
    }

    @Test
    void debugLinesTellWhyNoHeadDropped() {
        try (ServerConsole console = start("mobs: {}", "mobs: {ZOMBIE: {rate-percent: 100}, HUSK: {rate-percent: 0}}",
                "debug: false", "debug: true")) {
            assertTrue(console.run("kill ZOMBIE by Alex drops ZOMBIE_HEAD")
                    .contains("[INFO] [DratariaHeads] [Debug] Skipped duplicate native head for ZOMBIE."));
            assertTrue(console.run("kill HUSK by Alex").contains("[INFO] [DratariaHeads] [Debug] Mob head roll failed for HUSK."));
            assertTrue(console.run("kill ZOMBIE by Alex").contains("[Debug] Mob head dropped for ZOMBIE."));
        }
    }

    @Test
    void aPlayerKilledByAnotherPlayerDropsTheirHeadOnTheNextTick() {
        // This switches player heads on with a 100% rate.
        try (ServerConsole console = start("enabled: false\n    rate-percent: 0.0", "enabled: true\n    rate-percent: 100")) {
            console.run("join Steve world_nether");
            // The player's head is not dropped on the kill itself but on the following tick.
            assertEquals(0, drops(console.run("kill Steve by Alex")));
            // The head drops where Steve died, in the Nether.
            assertEquals("Dropped at world_nether 0,64,0: PLAYER_HEAD x1 name=\"Steve's Head\" data={dratariaheads:head_kind="
                    + "player, dratariaheads:head_owner=5627dd98-e6be-3c21-b8a8-e92344183641} owner=Steve\n", console.ticks(1));
            // A death with no killer and a self-kill must not drop a head in any of the following
            // ticks.
            console.run("kill Steve", "kill Steve by Steve");
            assertFalse(console.ticks(5).contains("Dropped"));
        }
    }
}
