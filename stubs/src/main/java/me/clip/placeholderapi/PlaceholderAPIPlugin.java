// Stand-in for PlaceholderAPI (no registry here serves it): the plugin, its expansions and the setting of
// placeholders in a text.
package me.clip.placeholderapi;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;

public final class PlaceholderAPIPlugin extends JavaPlugin {
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");

    private final Map<String, PlaceholderExpansion> expansions = new LinkedHashMap<>();

    /** Disabling drops every expansion that does not persist. */
    @Override
    public void onDisable() {
        expansions.values().removeIf(expansion -> !expansion.persist());
    }

    /** False while disabled or when the identifier is taken. */
    public boolean register(PlaceholderExpansion expansion) {
        return isEnabled() && expansions.putIfAbsent(expansion.getIdentifier().toLowerCase(Locale.ROOT), expansion) == null;
    }

    public boolean unregister(PlaceholderExpansion expansion) {
        return expansions.remove(expansion.getIdentifier().toLowerCase(Locale.ROOT), expansion);
    }

    /** Each %identifier_params% of a registered expansion becomes its answer; a null answer leaves it as typed. */
    public String setPlaceholders(OfflinePlayer player, String text) {
        if (!isEnabled()) {
            return text;
        }
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            PlaceholderExpansion expansion = expansions.get(matcher.group(1).toLowerCase(Locale.ROOT));
            String value = expansion == null ? null : expansion.onRequest(player, matcher.group(2));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        return matcher.appendTail(result).toString();
    }
}
