/*
 * Maps the six entity types that have a vanilla head or skull item to that material. Every other
 * type, and null, maps to an empty Optional.
 */
package com.fenrorel.heads.head;

import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;

public final class NativeHeadMaterialResolver {

    private NativeHeadMaterialResolver() {
    }

    public static Optional<Material> resolve(EntityType type) {
        if (type == null) return Optional.empty();
        Material material = switch (type) {
            case ZOMBIE -> Material.ZOMBIE_HEAD;
            case SKELETON -> Material.SKELETON_SKULL;
            case CREEPER -> Material.CREEPER_HEAD;
            case WITHER_SKELETON -> Material.WITHER_SKELETON_SKULL;
            case ENDER_DRAGON -> Material.DRAGON_HEAD;
            case PIGLIN -> Material.PIGLIN_HEAD;
            // Any type not listed, such as SPIDER, can only get a head through a configured
            // texture URL.
            default -> null;
        };
        return Optional.ofNullable(material);
    }
}
