/*
 * Checks the PlaceholderAPI expansion end to end by resolving text with papi lines: the values it
 * reports, their refresh after a reload, and its registration as either plugin is disabled or
 * enabled. The tests let ticks pass before reading values that must reflect changed settings. An
 * unknown placeholder, or one with no registered expansion, is expected back exactly as typed.
 */
package com.fenrorel.heads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrorel.heads.catalog.VanillaHeadCatalog;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlaceholderTest {

    /**
     * The last placeholder is unknown and must come back as typed.
     */
    private static final String ALL = "papi Alex %dratariaheads_enabled% %dratariaheads_player_drop_chance% "
            + "%dratariaheads_mob_rules% %dratariaheads_world_enabled% %dratariaheads_nope%";

    @TempDir
    Path folder;

    @Test
    void placeholdersReportTheStateAndFollowAReload() {
        // Calling config() with no pairs writes the shipped file unchanged.
        try (ServerConsole console = new ServerConsole(folder).config()) {
            assertTrue(console.start().contains("[INFO] [DratariaHeads] PlaceholderAPI expansion registered: dratariaheads"));
            console.run("join Alex", "join Steve world_nether");
            console.ticks(100);
            assertEquals("true 0.0 " + VanillaHeadCatalog.entries().size() + " true %dratariaheads_nope%\n", console.run(ALL));
            // Resolving with "-" and no player gives an empty world_enabled value.
            assertEquals("[]\n", console.run("papi - [%dratariaheads_world_enabled%]"));

            console.config("enabled: false\n    rate-percent: 0.0", "enabled: true\n    rate-percent: 2.5",
                    "deny: []", "deny: [world_nether]", "mobs: {}", "mobs: {COW: {enabled: false}}");
            console.run("headsadmin reload");
            console.ticks(99);
            // Disabling COW removes one rule from the count.
            assertEquals("true 2.5 " + (VanillaHeadCatalog.entries().size() - 1) + " true", console.run(
                    "papi Alex %dratariaheads_enabled% %dratariaheads_player_drop_chance% %dratariaheads_mob_rules% "
                    + "%dratariaheads_world_enabled%").strip());
            // Steve is in the now denied Nether.
            assertEquals("false\n", console.run("papi Steve %dratariaheads_world_enabled%"));
        }
    }

    @Test
    void theExpansionFollowsPlaceholderApiGoingAndComing() {
        try (ServerConsole console = new ServerConsole(folder)) {
            console.start();
            // With PlaceholderAPI disabled its expansions are dropped, so the placeholder stays as
            // typed.
            console.run("join Alex", "disable PlaceholderAPI");
            assertEquals("%dratariaheads_enabled%\n", console.run("papi Alex %dratariaheads_enabled%"));
            assertTrue(console.run("enable PlaceholderAPI").contains("PlaceholderAPI expansion registered: dratariaheads"));
            assertEquals("true\n", console.run("papi Alex %dratariaheads_enabled%"));
        }
    }

    @Test
    void nothingRegistersWhenTheIntegrationIsOff() {
        try (ServerConsole console = new ServerConsole(folder).config("placeholderapi:\n    enabled: true",
                "placeholderapi:\n    enabled: false")) {
            assertFalse(console.start().contains("expansion registered"));
            console.run("disable PlaceholderAPI");
            assertFalse(console.run("enable PlaceholderAPI").contains("expansion registered"));
            assertEquals("%dratariaheads_enabled%\n", console.run("papi - %dratariaheads_enabled%"));
        }
    }

    @Test
    void disablingThePluginUnregistersTheExpansionForGood() {
        try (ServerConsole console = new ServerConsole(folder)) {
            console.start();
            console.run("disable DratariaHeads");
            assertEquals("%dratariaheads_enabled%\n", console.run("papi - %dratariaheads_enabled%"));
            console.run("disable PlaceholderAPI");
            // Even 250 ticks after PlaceholderAPI returns, the disabled plugin must not register
            // again or log anything.
            String log = console.run("enable PlaceholderAPI") + console.ticks(250);
            assertFalse(log.contains("DratariaHeads"), log);
            assertEquals("%dratariaheads_enabled%\n", console.run("papi - %dratariaheads_enabled%"));
        }
    }
}
