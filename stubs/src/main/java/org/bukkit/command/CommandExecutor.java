// Stand-in for Paper's API (no registry here serves it): only the members DratariaHeads calls.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
