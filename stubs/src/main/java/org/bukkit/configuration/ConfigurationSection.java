// Stand-in for Paper's API (no registry here serves it): only the members DratariaHeads calls.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

public interface ConfigurationSection {
    ConfigurationSection getConfigurationSection(String path);

    Set<String> getKeys(boolean deep);

    boolean contains(String path);

    boolean getBoolean(String path);

    boolean getBoolean(String path, boolean def);

    int getInt(String path, int def);

    double getDouble(String path);

    double getDouble(String path, double def);

    String getString(String path);

    String getString(String path, String def);

    List<String> getStringList(String path);
}
