/*
 * Listens for entity deaths and decides whether to drop a head. Settings first require the plugin
 * to be enabled and the death world to be allowed; player and mob deaths then take separate paths.
 * Both paths compute a chance from the rule and the killer's Looting level, roll it against a
 * random double, and build the item with HeadFactory, logging a warning and skipping the head when
 * creation throws. Mob heads are appended to the event's drops, while player heads are dropped
 * into the world by a task scheduled for the next tick.
 */
package com.fenrorel.heads.listener;

import com.fenrorel.heads.config.HeadsSettings;
import com.fenrorel.heads.drop.LootingLevelResolver;
import com.fenrorel.heads.drop.NativeDropSafety;
import com.fenrorel.heads.head.HeadFactory;
import com.fenrorel.heads.rule.DropChanceCalculator;
import com.fenrorel.heads.rule.HeadDropRule;

import java.util.Objects;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Supplier;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public final class HeadDropListener implements Listener {

    private final Plugin plugin;
    private final Supplier<HeadsSettings> settingsSupplier;
    private final HeadFactory headFactory;
    private final LootingLevelResolver lootingResolver;

    public HeadDropListener(Plugin plugin, Supplier<HeadsSettings> settingsSupplier, HeadFactory headFactory,
                            LootingLevelResolver lootingResolver) {
        this.plugin = Objects.requireNonNull(plugin, "plugin");
        this.settingsSupplier = Objects.requireNonNull(settingsSupplier, "settingsSupplier");
        this.headFactory = Objects.requireNonNull(headFactory, "headFactory");
        this.lootingResolver = Objects.requireNonNull(lootingResolver, "lootingResolver");
    }

    /**
     * HIGHEST priority runs after lower-priority listeners have changed the drops, so the
     * native-head check sees a nearly final list. ignoreCancelled skips cancelled deaths.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEntityDeath(EntityDeathEvent event) {
        // Read once per event and passed down, so every check in one death uses the same settings.
        HeadsSettings settings = settingsSupplier.get();
        if (settings == null || !settings.enabled()) return;
        LivingEntity entity = event.getEntity();
        if (!settings.allowsWorld(entity.getWorld().getName())) return;

        if (entity instanceof Player victim) {
            handlePlayerDeath(victim, settings);
            return;
        }
        handleMobDeath(event, entity, settings);
    }

    private void handlePlayerDeath(Player victim, HeadsSettings settings) {
        HeadDropRule rule = settings.playerRule();
        if (rule == null || !rule.enabled()) return;
        Player killer = victim.getKiller();
        // No head for deaths without a player killer or for self-kills; the check compares UUIDs,
        // not Player objects.
        if (killer == null || killer.getUniqueId().equals(victim.getUniqueId())) return;
        double chance = DropChanceCalculator.finalChance(rule, lootingResolver.resolve(killer),
                settings.lootingScalePerLevel());
        if (!DropChanceCalculator.roll(chance, () -> ThreadLocalRandom.current().nextDouble())) {
            debug(settings, "Player head roll failed for " + victim.getName() + ".");
            return;
        }

        ItemStack head;
        try {
            // A creation failure is logged as a warning and nothing drops.
            head = headFactory.createPlayerHead(victim);
        } catch (RuntimeException exception) {
            plugin.getLogger().warning("Could not create player head for " + victim.getName()
                    + ": " + exception.getMessage());
            return;
        }

        // Drop on the next tick, only if the death world and chunk are still loaded
        World world = victim.getWorld();
        // The world and a cloned location are captured now. The task looks the world up again by
        // UID, so it notices if that world unloaded in the meantime.
        Location location = victim.getLocation().clone();
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            World liveWorld = plugin.getServer().getWorld(world.getUID());
            if (liveWorld == null) {
               debug(settings, "Skipped player head delivery because the death world unloaded.");
               return;
            }
            // Shifting right by 4 turns block coordinates into chunk coordinates and floors
            // negatives: block x -17 gives chunk -2.
            int chunkX = location.getBlockX() >> 4;
            int chunkZ = location.getBlockZ() >> 4;
            if (!liveWorld.isChunkLoaded(chunkX, chunkZ)) {
                debug(settings, "Skipped player head delivery because the death chunk unloaded.");
                return;
            }
            liveWorld.dropItemNaturally(location, head);
        });
        // Logged when the task is queued, so the delivery may still be skipped later.
        debug(settings, "Player head drop scheduled for " + victim.getName() + ".");
    }

    private void handleMobDeath(EntityDeathEvent event, LivingEntity entity, HeadsSettings settings) {
        Player killer = entity.getKiller();
        // With requirePlayerKill off, a mob with no killer continues, and the looting resolver
        // returns 0 for the null killer.
        if (settings.requirePlayerKill() && killer == null) return;
        HeadDropRule rule = settings.mobRule(entity.getType());
        if (rule == null || !rule.enabled()) return;

        // Checked before the roll, so a mob that already dropped its own skull never gets a second
        // one.
        if (settings.duplicateNativeHeadProtection()
                && NativeDropSafety.containsMatchingNativeHead(event.getDrops(), entity.getType())) {
            debug(settings, "Skipped duplicate native head for " + entity.getType().name() + ".");
            return;
        }
        double chance = DropChanceCalculator.finalChance(rule, lootingResolver.resolve(killer),
                settings.lootingScalePerLevel());
        if (!DropChanceCalculator.roll(chance, () -> ThreadLocalRandom.current().nextDouble())) {
            debug(settings, "Mob head roll failed for " + entity.getType().name() + ".");
            return;
        }
        try {
            // Adding to the event's drops spawns the head with the rest of the loot, so no
            // scheduling is needed here.
            event.getDrops().add(headFactory.createMobHead(entity.getType(), rule));
            debug(settings, "Mob head dropped for " + entity.getType().name() + ".");
        } catch (RuntimeException exception) {
            plugin.getLogger().warning("Could not create head for " + entity.getType().name()
                    + ": " + exception.getMessage());
        }
    }

    private void debug(HeadsSettings settings, String message) {
        // Messages are built by callers even when debug is off; only the logging is skipped.
        if (settings.debug()) plugin.getLogger().info("[Debug] " + message);
    }
}
