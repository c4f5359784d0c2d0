/*
 * Builds head items for players and mobs. Each item gets a display name and lore rendered from the
 * current appearance settings, with placeholders substituted, plus persistent data tags for its
 * kind and for its owner UUID or entity type. Mob heads use the vanilla skull material when the
 * entity has one; otherwise they use a player head textured from the rule's URL. The static
 * helpers let config loading reject rules that could never produce a head, and they turn enum
 * names into readable entity names.
 */
package com.fenrorel.heads.head;

import com.fenrorel.heads.config.HeadsSettings;
import com.fenrorel.heads.rule.HeadDropRule;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Supplier;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

public final class HeadFactory {

    /**
     * Read on every create call rather than cached, so heads follow the latest settings.
     */
    private final Supplier<HeadsSettings> settingsSupplier;
    private final HeadKeys keys;
    private final MiniMessage miniMessage = MiniMessage.miniMessage();

    public HeadFactory(Supplier<HeadsSettings> settingsSupplier, HeadKeys keys) {
        this.settingsSupplier = Objects.requireNonNull(settingsSupplier, "settingsSupplier");
        this.keys = Objects.requireNonNull(keys, "keys");
    }

    public ItemStack createPlayerHead(OfflinePlayer owner) {
        Objects.requireNonNull(owner, "owner");
        ItemStack item = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = requireSkullMeta(item);
        meta.setOwningPlayer(owner);

        String ownerName = owner.getName();
        // A profile without a name falls back to the UUID string, so %player% always gets a value;
        // Map.of would throw on a null value.
        if (ownerName == null || ownerName.isBlank()) ownerName = owner.getUniqueId().toString();
        HeadsSettings settings = requireSettings();
        applyAppearance(meta, settings.appearance().playerName(), settings.appearance().playerLore(),
                Map.of("%player%", ownerName));

        // Kind "player" and the owner's UUID string are stored under the plugin's keys.
        meta.getPersistentDataContainer().set(keys.kind(), PersistentDataType.STRING, "player");
        meta.getPersistentDataContainer().set(keys.owner(), PersistentDataType.STRING, owner.getUniqueId().toString());
        // getItemMeta hands out a copy, so none of the edits above reach the item until the meta
        // is set back here.
        item.setItemMeta(meta);
        return item;
    }

    public ItemStack createMobHead(EntityType type, HeadDropRule rule) {
        Objects.requireNonNull(type, "type");
        Objects.requireNonNull(rule, "rule");

        // An empty Optional becomes null, which selects the textured player-head branch.
        Material nativeMaterial = NativeHeadMaterialResolver.resolve(type).orElse(null);
        ItemStack item;
        ItemMeta meta;
        if (nativeMaterial != null) {
            item = new ItemStack(nativeMaterial);
            meta = item.getItemMeta();
        } else {
            // Entities without a vanilla skull need a textured player head
            if (rule.textureUrl() == null) {
                throw new IllegalArgumentException("No native skull or configured texture is available for "
                        + type.name() + ".");
            }
            item = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta skullMeta = requireSkullMeta(item);
            applyCustomTexture(skullMeta, rule.textureUrl());
            meta = skullMeta;
        }

        // Only the native branch can reach this with null, because requireSkullMeta already
        // rejected a missing skull meta.
        if (meta == null) throw new IllegalStateException("Could not create item metadata for " + type.name() + ".");

        String entityName = displayEntityName(type);
        HeadsSettings settings = requireSettings();
        applyAppearance(meta, settings.appearance().mobName(), settings.appearance().mobLore(),
                Map.of("%entity%", entityName));
        meta.getPersistentDataContainer().set(keys.kind(), PersistentDataType.STRING, "mob");
        meta.getPersistentDataContainer().set(keys.entity(), PersistentDataType.STRING, type.name());
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Throws on the first enabled rule whose entity has no native skull and no texture URL, which
     * is the same condition that makes createMobHead throw. Disabled rules are skipped.
     */
    public static void validateConfiguredRules(HeadsSettings settings) {
        Objects.requireNonNull(settings, "settings");
        for (Map.Entry<EntityType, HeadDropRule> entry : settings.mobRules().entrySet()) {
            HeadDropRule rule = entry.getValue();
            if (!rule.enabled()) continue;
            boolean nativeHead = NativeHeadMaterialResolver.resolve(entry.getKey()).isPresent();
            if (!nativeHead && rule.textureUrl() == null) {
                throw new IllegalArgumentException("Enabled rule heads.mobs." + entry.getKey().name()
                        + " requires texture-url because Minecraft has no native skull for that entity.");
            }
        }

    }

    /**
     * Splits the enum name on underscores and capitalises each piece, so WITHER_SKELETON becomes
     * "Wither Skeleton". Empty pieces from doubled or edge underscores are skipped, so no extra
     * spaces appear.
     */
    public static String displayEntityName(EntityType type) {
        String[] words = type.name().toLowerCase(Locale.ROOT).split("_");
        StringBuilder name = new StringBuilder();
        for (String word : words) {
            if (word.isEmpty()) continue;
            if (!name.isEmpty()) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0)));
            if (word.length() > 1) name.append(word.substring(1));
        }
        return name.toString();
    }

    private HeadsSettings requireSettings() {
        HeadsSettings settings = settingsSupplier.get();
        // Both create methods fail here instead of passing null settings on to applyAppearance.
        if (settings == null) throw new IllegalStateException("DratariaHeads settings are not available.");
        return settings;
    }

    private SkullMeta requireSkullMeta(ItemStack item) {
        // instanceof is false for a null meta, so a missing meta also ends up at the exception.
        if (item.getItemMeta() instanceof SkullMeta meta) return meta;
        throw new IllegalStateException("Paper did not provide SkullMeta for PLAYER_HEAD.");
    }

    /**
     * Each call builds a fresh profile with a random UUID; only its skin URL matters. Any failure,
     * including a malformed URL, is rethrown as IllegalArgumentException, which HeadDropListener
     * catches as a RuntimeException and logs.
     */
    private void applyCustomTexture(SkullMeta meta, String textureUrl) {
        try {
            URL skin = URI.create(textureUrl).toURL();
            PlayerProfile profile = Bukkit.createPlayerProfile(UUID.randomUUID());
            PlayerTextures textures = profile.getTextures();
            textures.setSkin(skin);
            profile.setTextures(textures);
            meta.setOwnerProfile(profile);
        } catch (Exception exception) {
            throw new IllegalArgumentException("Could not apply configured custom head texture.", exception);
        }
    }

    private void applyAppearance(ItemMeta meta, String namePattern, List<String> lorePatterns,
                                 Map<String, String> placeholders) {
        meta.displayName(render(namePattern, placeholders));
        // An empty lore pattern list skips meta.lore entirely, so no lore is written.
        if (!lorePatterns.isEmpty()) {
            List<Component> lore = new ArrayList<>(lorePatterns.size());
            for (String pattern : lorePatterns) lore.add(render(pattern, placeholders));
            meta.lore(lore);
        }
    }

    private Component render(String pattern, Map<String, String> placeholders) {
        String rendered = pattern;
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            // String.replace is literal, not a regex. For example, "<gray>%entity%" with "Wither
            // Skeleton" becomes "<gray>Wither Skeleton" before MiniMessage parses it.
            rendered = rendered.replace(entry.getKey(), escapeMiniMessage(entry.getValue()));
        }
        return miniMessage.deserialize(rendered);
    }

    // Keeps substituted values from being parsed as MiniMessage tags
    private static String escapeMiniMessage(String value) {
        // The backslash goes first, so the backslash added before < is not doubled. MiniMessage
        // has no escape for >, which shows as it is. Example: "<red>" becomes "\<red>" and shows
        // literally.
        return value.replace("\\", "\\\\").replace("<", "\\<");
    }
}
