/*
 * Turns the "heads" config section into one immutable record, reading in order the looting scale,
 * world filters, texture host policy, appearance, catalog and player rule, then building mob rules
 * from catalog defaults overlaid by heads.mobs. Each invalid value throws
 * IllegalArgumentException, so the caller gets either a complete settings object or an exception.
 * allowsWorld and mobRule are lookups on the loaded values, and TextureUrlPolicy checks each
 * configured mob texture during the load.
 */
package com.fenrorel.heads.config;

import com.fenrorel.heads.catalog.VanillaHeadCatalog;
import com.fenrorel.heads.rule.HeadDropRule;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;

/** Validated runtime settings for all configured head drop rules. */
public record HeadsSettings(
        boolean enabled,
        boolean debug,
        boolean requirePlayerKill,
        double lootingScalePerLevel,
        boolean duplicateNativeHeadProtection,
        Set<String> allowedWorlds,
        Set<String> deniedWorlds,
        boolean allowAnyHttpsTextureHost,
        Set<String> allowedTextureHosts,
        HeadAppearanceSettings appearance,
        CatalogSettings catalog,
        HeadDropRule playerRule,
        Map<EntityType, HeadDropRule> mobRules
) {

    /**
     * The copies make the record immutable; Set.copyOf and Map.copyOf reject null elements, and
     * the copied map keeps no EnumMap order.
     */
    public HeadsSettings {
        allowedWorlds = Set.copyOf(allowedWorlds);
        deniedWorlds = Set.copyOf(deniedWorlds);
        allowedTextureHosts = Set.copyOf(allowedTextureHosts);
        mobRules = Map.copyOf(mobRules);
    }

    public static HeadsSettings load(FileConfiguration config) {
        ConfigurationSection heads = config.getConfigurationSection("heads");
        if (heads == null) {
            throw new IllegalArgumentException("Missing required 'heads' configuration section.");
        }

        // Default 0.02 per looting level; zero is accepted, while negative values and NaN are
        // refused.
        double lootingScale = heads.getDouble("looting-scale-per-level", 0.02D);
        if (!Double.isFinite(lootingScale) || lootingScale < 0.0D) {
            throw new IllegalArgumentException("heads.looting-scale-per-level must be a finite value greater than or equal to zero.");
        }

        ConfigurationSection worlds = heads.getConfigurationSection("worlds");
        // With no worlds section both sets are empty, which allowsWorld treats as allowing every
        // world.
        Set<String> allow = normalizeNames(worlds == null ? List.of() : worlds.getStringList("allow"));
        Set<String> deny = normalizeNames(worlds == null ? List.of() : worlds.getStringList("deny"));

        ConfigurationSection textures = heads.getConfigurationSection("custom-textures");
        boolean allowAnyHttpsHost = textures != null && textures.getBoolean("allow-any-https-host", false);
        // The default host is used only when the custom-textures section is absent; a present
        // section without allowed-hosts gives an empty set, which fails below unless any HTTPS
        // host is allowed.
        Set<String> allowedHosts = normalizeNames(textures == null
                ? List.of("textures.minecraft.net")
                : textures.getStringList("allowed-hosts"));
        if (!allowAnyHttpsHost && allowedHosts.isEmpty()) {
            throw new IllegalArgumentException("heads.custom-textures.allowed-hosts must contain at least one host when allow-any-https-host is false.");
        }

        ConfigurationSection appearanceSection = heads.getConfigurationSection("appearance");
        // The default templates apply when the section or a key is missing; a blank configured
        // name is refused by HeadAppearanceSettings.
        HeadAppearanceSettings appearance = new HeadAppearanceSettings(
                appearanceSection == null ? "<gold>%player%'s Head</gold>" : appearanceSection.getString("player-name", "<gold>%player%'s Head</gold>"),
                appearanceSection == null ? "<gold>%entity% Head</gold>" : appearanceSection.getString("mob-name", "<gold>%entity% Head</gold>"),
                appearanceSection == null ? List.of() : appearanceSection.getStringList("player-lore"),
                appearanceSection == null ? List.of() : appearanceSection.getStringList("mob-lore")
        );
        CatalogSettings catalog = CatalogSettings.load(heads.getConfigurationSection("catalog"));

        // Falls back to a disabled rule at 0%; allowTexture is false, so any texture-url under
        // heads.player is ignored.
        HeadDropRule playerRule = readRule(
                heads.getConfigurationSection("player"),
                "heads.player",
                allowAnyHttpsHost,
                allowedHosts,
                false,
                new HeadDropRule(false, 0.0D, false, null)
        );

        Map<EntityType, HeadDropRule> mobRules = new EnumMap<>(EntityType.class);
        // An enabled catalog seeds an enabled rule for each catalog entry with its category's rate
        // and looting flag; when it is disabled only heads.mobs entries exist.
        if (catalog.enabled()) {
            for (Map.Entry<EntityType, VanillaHeadCatalog.Entry> entry : VanillaHeadCatalog.entries().entrySet()) {
                VanillaHeadCatalog.Entry catalogEntry = entry.getValue();
                mobRules.put(entry.getKey(), new HeadDropRule(
                        true,
                        catalog.rateFor(catalogEntry.category()),
                        catalog.lootingFor(catalogEntry.category()),
                        catalogEntry.textureUrl()
                ));
            }
        }

        // User-defined rules override catalog defaults, so individual catalog
        // entries can be disabled or given different rates.
        ConfigurationSection mobs = heads.getConfigurationSection("mobs");
        if (mobs != null) {
            for (String key : mobs.getKeys(false)) {
                EntityType type;
                try {
                    // Keys are trimmed and upper-cased, so " zombie " becomes ZOMBIE; an unknown
                    // name aborts the whole load.
                    type = EntityType.valueOf(key.trim().toUpperCase(Locale.ROOT));
                } catch (IllegalArgumentException exception) {
                    throw new IllegalArgumentException("Unknown Bukkit EntityType in heads.mobs: " + key);
                }
                if (type == EntityType.PLAYER) {
                    throw new IllegalArgumentException("heads.mobs.PLAYER is not valid; configure player heads under heads.player.");
                }
                ConfigurationSection ruleSection = mobs.getConfigurationSection(key);
                if (ruleSection == null) {
                    throw new IllegalArgumentException("heads.mobs." + key + " must be a configuration section.");
                }
                // The fallback is the seeded catalog rule when there is one, else a disabled 0%
                // rule with the catalog's texture for the type; so with the catalog on, a ZOMBIE
                // entry giving only rate-percent 5 keeps the catalog's enabled flag, looting flag
                // and texture and changes only the rate.
                HeadDropRule fallback = mobRules.getOrDefault(type, new HeadDropRule(false, 0.0D, false, VanillaHeadCatalog.textureUrl(type)));
                mobRules.put(type, readRule(ruleSection, "heads.mobs." + key, allowAnyHttpsHost, allowedHosts, true, fallback));
            }
        }

        return new HeadsSettings(
                heads.getBoolean("enabled", true),
                heads.getBoolean("debug", false),
                heads.getBoolean("require-player-kill", true),
                lootingScale,
                heads.getBoolean("duplicate-native-head-protection", true),
                allow,
                deny,
                allowAnyHttpsHost,
                allowedHosts,
                appearance,
                catalog,
                playerRule,
                mobRules
        );
    }

    public boolean allowsWorld(String worldName) {
        // A null or blank world name is never allowed.
        if (worldName == null || worldName.isBlank()) {
            return false;
        }
        String normalized = worldName.toLowerCase(Locale.ROOT);
        // Deny wins over allow, so a world listed in both is refused; an empty allow set admits
        // every world not denied.
        if (deniedWorlds.contains(normalized)) {
            return false;
        }
        return allowedWorlds.isEmpty() || allowedWorlds.contains(normalized);
    }

    public HeadDropRule mobRule(EntityType type) {
        // Null for a null type or for a type with no rule.
        return type == null ? null : mobRules.get(type);
    }

    private static HeadDropRule readRule(
            ConfigurationSection section,
            String path,
            boolean allowAnyHttpsHost,
            Set<String> allowedHosts,
            boolean allowTexture,
            HeadDropRule fallback
    ) {
        // With no section the fallback is returned as it is.
        if (section == null) {
            return fallback;
        }

        // contains is checked rather than using a default so a missing key keeps the fallback's
        // rate; an inherited rate is range-checked too.
        double rate = section.contains("rate-percent")
                ? section.getDouble("rate-percent")
                : fallback.ratePercent();
        if (!Double.isFinite(rate) || rate < 0.0D || rate > 100.0D) {
            throw new IllegalArgumentException(path + ".rate-percent must be a finite value between 0 and 100.");
        }

        // A missing or blank texture-url keeps the fallback texture; a configured one must pass
        // TextureUrlPolicy or the load throws.
        String texture = fallback.textureUrl();
        if (allowTexture) {
            String configuredTexture = section.getString("texture-url");
            if (configuredTexture != null && !configuredTexture.isBlank()) {
                texture = TextureUrlPolicy.validate(configuredTexture, allowAnyHttpsHost, allowedHosts);
            }
        }

        return new HeadDropRule(
                section.contains("enabled") ? section.getBoolean("enabled") : fallback.enabled(),
                rate,
                section.contains("looting-scale") ? section.getBoolean("looting-scale") : fallback.lootingScale(),
                texture
        );
    }

    private static Set<String> normalizeNames(List<String> values) {
        // Names are trimmed and lower-cased, null and blank entries dropped and duplicates merged,
        // so "World " and "world" become one entry.
        Set<String> normalized = new LinkedHashSet<>();
        for (String value : values) {
            if (value != null && !value.isBlank()) {
                normalized.add(value.trim().toLowerCase(Locale.ROOT));
            }
        }
        return normalized;
    }
}
