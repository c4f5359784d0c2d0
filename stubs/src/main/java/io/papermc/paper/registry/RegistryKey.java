// Stand-in for Paper's API (no registry here serves it): only the members DratariaHeads calls.
package io.papermc.paper.registry;

import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;

/** Each key carries the entries of its registry; the enchantment one holds looting. */
public final class RegistryKey<T> {
    public static final RegistryKey<Enchantment> ENCHANTMENT = new RegistryKey<>(
            Map.of(NamespacedKey.minecraft("looting"), new Enchantment(NamespacedKey.minecraft("looting"))));

    final Map<NamespacedKey, T> entries;

    private RegistryKey(Map<NamespacedKey, T> entries) {
        this.entries = entries;
    }
}
