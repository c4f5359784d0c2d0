// Stand-in for Paper's API (no registry here serves it): only the members DratariaHeads calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;

public interface World {
    String getName();

    UUID getUID();

    boolean isChunkLoaded(int chunkX, int chunkZ);

    void dropItemNaturally(Location location, ItemStack item);
}
