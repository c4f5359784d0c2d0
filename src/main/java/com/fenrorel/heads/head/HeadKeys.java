/*
 * Holds the three plugin-namespaced keys under which HeadFactory stores a head's kind, owner UUID
 * and entity type in persistent data.
 */
package com.fenrorel.heads.head;

import org.bukkit.NamespacedKey;
import org.bukkit.plugin.Plugin;

public final class HeadKeys {

    private final NamespacedKey kind;
    private final NamespacedKey owner;
    private final NamespacedKey entity;

    /**
     * All three keys take the plugin's namespace, which keeps them apart from other plugins' tags.
     */
    public HeadKeys(Plugin plugin) {
        this.kind = new NamespacedKey(plugin, "head_kind");
        this.owner = new NamespacedKey(plugin, "head_owner");
        this.entity = new NamespacedKey(plugin, "head_entity");
    }

    public NamespacedKey kind() { return kind; }
    public NamespacedKey owner() { return owner; }
    public NamespacedKey entity() { return entity; }
}
