// Part of the stand-in Paper server (stubs/): an online player, who joined through the console.
package standin;

import java.util.HashMap;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

final class StandInPlayer extends StandInEntity implements Player, PlayerInventory {
    private final StandInServer server;
    private final String name;
    private final UUID id;
    private final boolean op;
    /** 36 slots; the main hand is slot 0. */
    final ItemStack[] slots = new ItemStack[36];

    StandInPlayer(StandInServer server, String name, Location location, boolean op) {
        super(EntityType.PLAYER, location);
        this.server = server;
        this.name = name;
        this.id = StandInServer.offlineId(name);
        this.op = op;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean hasPermission(String permission) {
        return switch (server.getPluginManager().permissionDefault(permission)) {
            case "true" -> true;
            case "false" -> false;
            case "not op", "!op" -> !op;
            default -> op;
        };
    }

    @Override
    public void sendMessage(Component message) {
        server.print("(to " + name + ") " + PlainTextComponentSerializer.plainText().serialize(message));
    }

    @Override
    public PlayerInventory getInventory() {
        return this;
    }

    /** Each stack goes to the first empty slot; what finds none is returned. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int index = 0; index < items.length; index++) {
            int slot = 0;
            while (slot < slots.length && slots[slot] != null) {
                slot++;
            }
            if (slot < slots.length) {
                slots[slot] = items[index];
            } else {
                leftover.put(index, items[index]);
            }
        }
        return leftover;
    }

    @Override
    public ItemStack getItemInMainHand() {
        // Paper's main hand follows the selected hotbar slot; here it is always slot 0.
        return slots[0] == null ? new ItemStack(Material.AIR) : slots[0];
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        slots[0] = item;
    }
}
