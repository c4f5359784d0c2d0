// Stand-in for Paper's API (no registry here serves it): only the members DratariaHeads calls.
package org.bukkit.event;

public abstract class Event {
}
