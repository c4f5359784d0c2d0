// Stand-in for Paper's API (no registry here serves it): only the members DratariaHeads calls.
package org.bukkit.command;

public class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
