// Stand-in for Paper's API (no registry here serves it): only the members DratariaHeads calls.
package org.bukkit.command;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.plugin.Plugin;

/** A command from plugin.yml; the server runs it through execute and tabComplete. */
public final class PluginCommand extends Command {
    private final Plugin owner;
    private final String usage;
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public PluginCommand(String name, String usage, Plugin owner) {
        super(name);
        this.usage = usage;
        this.owner = owner;
    }

    public Plugin getPlugin() {
        return owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }

    /**
     * Unlike Paper, a disabled owner gets a message here instead of a thrown CommandException, and
     * no permission is tested before the executor runs.
     */
    public void execute(CommandSender sender, String label, String[] args) {
        if (!owner.isEnabled()) {
            sender.sendMessage(Component.text("Cannot execute command '" + label + "' in plugin "
                    + owner.getName() + " - plugin is disabled."));
        } else if ((executor == null || !executor.onCommand(sender, this, label, args)) && usage != null) {
            sender.sendMessage(Component.text(usage.replace("<command>", label)));
        }
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        // An unset completer gives an empty list here, where Paper falls back to completing player
        // names.
        return owner.isEnabled() && tabCompleter != null
                ? tabCompleter.onTabComplete(sender, this, alias, args)
                : List.of();
    }
}
