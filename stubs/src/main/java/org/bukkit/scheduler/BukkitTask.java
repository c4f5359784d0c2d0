// Stand-in for Paper's API (no registry here serves it): only the members DratariaHeads calls.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
