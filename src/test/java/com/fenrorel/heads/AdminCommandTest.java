/*
 * Drives the /headsadmin command through console lines and checks the exact text it prints, the
 * items it hands out and the completions it offers. Before each test the shipped config gets a
 * mobs map in which CAT is switched off and COW has its own texture. The server then starts and
 * Alex joins. After each test the server is stopped, so every test begins from that same state.
 * Expected rule and page counts are derived from VanillaHeadCatalog.entries() rather than fixed
 * numbers, so they follow the catalog size.
 */
package com.fenrorel.heads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrorel.heads.catalog.VanillaHeadCatalog;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdminCommandTest {

    @TempDir
    Path folder;

    private ServerConsole console;

    @BeforeEach
    void start() {
        // The replaced text must occur in the shipped file or config() fails the test. The COW
        // texture host is on the allowed list, so COW is listed and given as "custom".
        console = new ServerConsole(folder).config("mobs: {}", "mobs: {CAT: {enabled: false},"
                + " COW: {texture-url: 'https://textures.minecraft.net/texture/abc'}}");
        console.start();
        // Alex must be online because give refuses offline targets and tab completion offers
        // online names.
        console.run("join Alex");
    }

    @AfterEach
    void stop() {
        console.close();
    }

    @Test
    void statusIsShownWithAndWithoutTheSubcommand() {
        // The expected rules are the catalog plus one, so the two configured mobs add exactly one
        // rule. Status reports CAT as configured but not enabled, hence rules - 1 enabled.
        int rules = VanillaHeadCatalog.entries().size() + 1;
        String status = console.run("headsadmin status");
        assertEquals(status, console.run("headsadmin"));
        assertTrue(status.startsWith("DratariaHeads Free v1.0.0\nRuntime: enabled\n"), status);
        assertTrue(status.contains("Vanilla catalog: enabled (" + (rules - 1) + " supported on this runtime)"), status);
        assertTrue(status.contains("Player heads: disabled (0%)"), status);
        assertTrue(status.contains("Mob rules: " + rules + " configured, " + (rules - 1) + " enabled"), status);
        assertTrue(status.contains("Player kill required for mobs: yes\nNative duplicate protection: enabled"), status);
    }

    @Test
    void reloadAppliesAValidFileAndKeepsTheOldSettingsOnAnInvalidOne() {
        // config() now edits the file written in setup, so COW keeps its texture and also gets a
        // 5% rate.
        console.config("COW: {", "COW: {rate-percent: 5, ");
        assertTrue(console.run("headsadmin reload").contains("configuration reloaded successfully"));
        assertTrue(console.run("headsadmin list 2").contains("● COW 5% Looting custom"));

        // An unsupported version fails validation, and the next assertion expects the 5% from the
        // earlier reload to stay in force.
        console.config("config-version: 1", "config-version: 7");
        assertTrue(console.run("headsadmin reload").contains("Reload failed validation"));
        assertTrue(console.run("headsadmin list 2").contains("● COW 5% Looting custom"));
    }

    @Test
    void listShowsSortedPagesOfEightAndClampsThePage() {
        // Ceiling division into pages of eight, for example 81 rules give (81 + 7) / 8 = 11 pages
        // and 80 rules give 10.
        int pages = (VanillaHeadCatalog.entries().size() + 1 + 7) / 8;
        String first = console.run("headsadmin list");
        assertTrue(first.startsWith("DratariaHeads Rules page 1/" + pages + "\n● ALLAY 0.05% Looting catalog\n"), first);
        // Nine lines are the header plus eight rules.
        assertEquals(9, first.lines().count());
        // Page 0 is clamped up to page 1, and page 99 is clamped down to the last page.
        assertEquals(first, console.run("headsadmin list 0"));
        assertTrue(console.run("headsadmin list 99").startsWith("DratariaHeads Rules page " + pages + "/" + pages));
        String page = console.run("headsadmin list 2");
        // Rules are sorted by name, so CAT comes before CAVE_SPIDER. The disabled CAT shows 0% and
        // "unavailable".
        assertTrue(page.contains("● CAT 0% unavailable\n● CAVE_SPIDER 0.1% Looting catalog"), page);
        assertTrue(page.contains("● COW 0.05% Looting custom"), page);
        assertTrue(console.run("headsadmin list 3").contains("● CREEPER 0.1% Looting native"));
        assertTrue(console.run("headsadmin list x").contains("Page must be a whole number."));
    }

    @Test
    void giveHandsOutMobAndPlayerHeads() {
        // The mob name and the target are given in other letter cases than the stored names, and
        // both are still expected to resolve.
        console.run("headsadmin give Alex mob wither_skeleton", "headsadmin give Alex mob COW",
                "headsadmin give alex player Steve");
        String inventory = console.run("inventory Alex");
        // Slots fill in the order of the gives. The wither skeleton gets its own skull item, COW
        // gets a player head carrying the configured texture, and the player head records its
        // owner.
        assertTrue(inventory.contains("slot 0: WITHER_SKELETON_SKULL x1 name=\"Wither Skeleton Head\" data={"
                + "dratariaheads:head_kind=mob, dratariaheads:head_entity=WITHER_SKELETON}"), inventory);
        assertTrue(inventory.contains("slot 1: PLAYER_HEAD x1 name=\"Cow Head\" data={dratariaheads:head_kind=mob, "
                + "dratariaheads:head_entity=COW} texture=https://textures.minecraft.net/texture/abc"), inventory);
        assertTrue(inventory.contains("slot 2: PLAYER_HEAD x1 name=\"Steve's Head\" data={dratariaheads:head_kind=player, "
                + "dratariaheads:head_owner=5627dd98-e6be-3c21-b8a8-e92344183641} owner=Steve"), inventory);
    }

    @Test
    void giveShowsNamesWithAGreaterThanSignAsTyped() {
        // The '>' in both names must reach the item name as typed and must not be read as markup.
        console.run("join x>y");
        assertTrue(console.run("headsadmin give x>y player a>b").contains("Created a Drataria head for x>y."));
        assertTrue(console.run("inventory x>y").contains("name=\"a>b's Head\""));
    }

    @Test
    void giveDropsWhatTheInventoryCannotHold() {
        // This assumes each given head takes a slot of its own, so 36 gives fill the inventory.
        for (int slot = 0; slot < 36; slot++) {
            console.run("headsadmin give Alex mob ZOMBIE");
        }
        String full = console.run("headsadmin give Alex mob ZOMBIE");
        // The overflow drop is printed before the confirmation and lands at Alex's location.
        assertTrue(full.startsWith("Dropped at world 0,64,0: ZOMBIE_HEAD x1"), full);
        assertTrue(full.contains("Created a Drataria head for Alex."), full);
    }

    @Test
    void giveRefusesWhatItCannotMake() {
        // Bob has not joined yet. ARMOR_STAND is accepted as an entity but has no rule. CAT is
        // disabled and has no texture.
        assertTrue(console.run("headsadmin give Bob mob ZOMBIE").contains("Target player must be online."));
        assertTrue(console.run("headsadmin give Alex mob DRAGONFLY").contains("Unknown or unsupported mob entity type."));
        assertTrue(console.run("headsadmin give Alex mob PLAYER").contains("Unknown or unsupported mob entity type."));
        assertTrue(console.run("headsadmin give Alex mob ARMOR_STAND").contains("does not have a configured DratariaHeads rule"));
        assertTrue(console.run("headsadmin give Alex mob CAT").contains("Could not create that head: No native skull"));
        assertTrue(console.run("headsadmin give Alex block stone").contains("Head type must be player or mob."));
        assertTrue(console.run("headsadmin give Alex mob").contains("Usage: /headsadmin give <target> <player|mob> <owner|entity>"));
        // None of the refused gives may leave an item behind.
        assertTrue(console.run("inventory Alex").contains("Alex's inventory is empty"));
    }

    @Test
    void anUnknownSubcommandPrintsHelpAndOnlyAdminsMayUseTheCommand() {
        assertTrue(console.run("headsadmin what").startsWith("DratariaHeads Admin\n/headsadmin status\n"));
        // Only Oscar joins as an operator.
        console.run("join Bob", "join Oscar op");
        // The non-admin gets the refusal line and nothing else.
        assertEquals("(to Bob) You do not have permission to use DratariaHeads administration.\n",
                console.run("as Bob headsadmin status"));
        assertTrue(console.run("as Oscar headsadmin status").contains("(to Oscar) Runtime: enabled"));
    }

    @Test
    void tabCompletesSubcommandsPlayersKindsAndRuledMobs() {
        // Oscar joins without op and still appears in player completions.
        console.run("join Oscar");
        assertEquals("[give]\n", console.run("tab headsadmin g"));
        assertEquals("[Alex]\n", console.run("tab headsadmin give a"));
        // A trailing space completes the next, empty argument.
        assertEquals("[player, mob]\n", console.run("tab headsadmin give Alex "));
        assertEquals("[Alex, Oscar]\n", console.run("tab headsadmin give Alex player "));
        // The lowercase prefix matches uppercase names, and only mobs that have rules are offered.
        assertEquals("[ZOMBIE_HORSE, ZOMBIE_NAUTILUS, ZOMBIE_VILLAGER]\n", console.run("tab headsadmin give Alex mob zombie_"));
        assertEquals("[]\n", console.run("tab headsadmin list "));
    }
}
