/*
 * Reads the Looting enchantment level on a killer's main-hand item, finding Looting through
 * Paper's enchantment registry. It returns 0 when there is no killer, no registry entry, an empty
 * hand or any runtime failure.
 */
package com.fenrorel.heads.drop;

import io.papermc.paper.registry.RegistryAccess;
import io.papermc.paper.registry.RegistryKey;

import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class LootingLevelResolver {

    public int resolve(Player killer) {
        if (killer == null) return 0;
        try {
            Registry<Enchantment> registry = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT);
            Enchantment looting = registry.get(NamespacedKey.minecraft("looting"));
            if (looting == null) return 0;
            ItemStack weapon = killer.getInventory().getItemInMainHand();
            // Math.max keeps the result at 0 or above.
            return weapon == null || weapon.isEmpty() ? 0 : Math.max(0, weapon.getEnchantmentLevel(looting));
        } catch (RuntimeException ignored) {
            return 0;
        }
    }
}
