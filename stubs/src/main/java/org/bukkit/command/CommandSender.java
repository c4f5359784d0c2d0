// Stand-in for Paper's API (no registry here serves it): only the members DratariaHeads calls.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public interface CommandSender {
    boolean hasPermission(String permission);

    void sendMessage(Component message);

    String getName();
}
