/*
 * Reports whether an entity's death drops already contain its native vanilla skull, so callers can
 * avoid adding a second head.
 */
package com.fenrorel.heads.drop;

import com.fenrorel.heads.head.NativeHeadMaterialResolver;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

public final class NativeDropSafety {

    private NativeDropSafety() {
    }

    public static boolean containsMatchingNativeHead(List<ItemStack> drops, EntityType type) {
        Material expected = NativeHeadMaterialResolver.resolve(type).orElse(null);
        // Entities with no native skull, and null or empty drop lists, give false; null stacks and
        // stacks of zero amount never count as a match.
        if (expected == null || drops == null || drops.isEmpty()) {
            return false;
        }
        for (ItemStack drop : drops) {
            if (drop != null && drop.getAmount() > 0 && drop.getType() == expected) {
                return true;
            }
        }
        return false;
    }
}
