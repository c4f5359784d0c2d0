// Stand-in for Paper's API (no registry here serves it): only the members DratariaHeads calls.
package org.bukkit;

public interface Registry<T> {
    T get(NamespacedKey key);
}
