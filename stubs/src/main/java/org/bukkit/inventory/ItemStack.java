// Stand-in for Paper's API (no registry here serves it): only the members DratariaHeads calls.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack {
    private final Material type;
    private final int amount = 1;
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
        String name = type.name();
        // Every head and skull gets a SkullMeta, as Paper gives; air has no meta.
        meta = type == Material.AIR ? null
                : name.endsWith("_HEAD") || name.endsWith("_SKULL") ? new SkullMeta() : new ItemMeta();
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isEmpty() {
        return type == Material.AIR;
    }

    /** A copy, as Paper gives: changes apply only through setItemMeta. */
    public ItemMeta getItemMeta() {
        return meta == null ? null : meta.clone();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    public int getEnchantmentLevel(Enchantment enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    /** One line: material, amount, enchantments, then what the meta holds. */
    @Override
    public String toString() {
        StringBuilder line = new StringBuilder(type.name()).append(" x").append(amount);
        enchantments.forEach((enchantment, level) -> line.append(' ').append(enchantment.key()).append('=').append(level));
        return meta == null ? line.toString() : line.append(meta).toString();
    }
}
