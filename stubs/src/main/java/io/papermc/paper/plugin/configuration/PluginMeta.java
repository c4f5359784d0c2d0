// Stand-in for Paper's API (no registry here serves it): only the members DratariaHeads calls.
package io.papermc.paper.plugin.configuration;

public interface PluginMeta {
    String getName();

    String getVersion();
}
