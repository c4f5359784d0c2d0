// Part of the stand-in Paper server (stubs/): a living entity that the console's kill line makes.
package standin;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

class StandInEntity implements LivingEntity {
    private final EntityType type;
    private final Location location;
    Player killer;

    StandInEntity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public Player getKiller() {
        return killer;
    }

    @Override
    public EntityType getType() {
        return type;
    }
}
