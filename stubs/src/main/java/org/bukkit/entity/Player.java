// Stand-in for Paper's API (no registry here serves it): only the members DratariaHeads calls.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends LivingEntity, OfflinePlayer, CommandSender {
    @Override
    String getName();

    PlayerInventory getInventory();
}
