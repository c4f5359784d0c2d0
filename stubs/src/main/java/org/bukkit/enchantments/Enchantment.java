// Stand-in for Paper's API (no registry here serves it): only the members DratariaHeads calls.
package org.bukkit.enchantments;

import org.bukkit.NamespacedKey;

public record Enchantment(NamespacedKey key) {
}
