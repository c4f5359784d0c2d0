// Stand-in for PlaceholderAPI (no registry here serves it): only the members DratariaHeads calls.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    public String onRequest(OfflinePlayer player, String params) {
        return null;
    }

    /** False when PlaceholderAPI is missing or disabled, or the identifier is taken. */
    public boolean register() {
        return Bukkit.getServer().getPluginManager().getPlugin("PlaceholderAPI") instanceof PlaceholderAPIPlugin api
                && api.register(this);
    }

    public boolean unregister() {
        return Bukkit.getServer().getPluginManager().getPlugin("PlaceholderAPI") instanceof PlaceholderAPIPlugin api
                && api.unregister(this);
    }
}
