// Stand-in for Paper's API (no registry here serves it): only the members DratariaHeads calls.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    PersistentDataType<String, String> STRING = value -> value;

    P toPrimitive(C complex);
}
