// Part of the stand-in Paper server (stubs/): a world, whose chunks near an online player are loaded.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

/**
 * Chunks load only within 10 chunks of a player; dropItemNaturally prints a line rather than
 * spawning an item.
 */
final class StandInWorld implements World {
    private static final int VIEW_DISTANCE = 10;

    private final StandInServer server;
    private final String name;
    private final UUID id = UUID.randomUUID();

    StandInWorld(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUID() {
        return id;
    }

    @Override
    public boolean isChunkLoaded(int chunkX, int chunkZ) {
        return server.getOnlinePlayers().stream().map(StandInPlayer::getLocation)
                .anyMatch(at -> at.getWorld() == this && Math.abs((at.getBlockX() >> 4) - chunkX) <= VIEW_DISTANCE
                        && Math.abs((at.getBlockZ() >> 4) - chunkZ) <= VIEW_DISTANCE);
    }

    @Override
    public void dropItemNaturally(Location location, ItemStack item) {
        server.print("Dropped at " + location + ": " + item);
    }
}
