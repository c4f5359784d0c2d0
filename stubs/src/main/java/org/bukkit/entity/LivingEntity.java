// Stand-in for Paper's API (no registry here serves it): only the members DratariaHeads calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public interface LivingEntity {
    World getWorld();

    Location getLocation();

    Player getKiller();

    EntityType getType();
}
