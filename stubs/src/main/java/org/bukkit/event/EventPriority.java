// Stand-in for Paper's API (no registry here serves it): only the members DratariaHeads calls.
package org.bukkit.event;

/** Handlers run in this order. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
