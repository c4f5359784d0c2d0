// Stand-in for Paper's API (no registry here serves it): only the members DratariaHeads calls.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();
}
