// Stand-in for Paper's API (no registry here serves it): only the members DratariaHeads calls.
package org.bukkit.plugin;

import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {
    String getName();

    Logger getLogger();

    Server getServer();

    boolean isEnabled();
}
