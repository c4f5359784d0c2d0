// Stand-in for Paper's API (no registry here serves it): only the members DratariaHeads calls.
package org.bukkit.configuration.file;

import java.util.Map;

import org.bukkit.configuration.MemorySection;

public class FileConfiguration extends MemorySection {
    public FileConfiguration(Map<?, ?> values) {
        super(values);
    }
}
