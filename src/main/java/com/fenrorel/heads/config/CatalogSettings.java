/*
 * Holds the catalog's drop rate for each mob category and its two looting flags. load reads a
 * config section and falls back to the same values as defaults() for any missing key or a missing
 * section, while the constructor rejects any rate outside 0–100. rateFor and lootingFor turn a
 * catalog category into the rate and looting flag that HeadsSettings uses to seed catalog mob
 * rules.
 */
package com.fenrorel.heads.config;

import com.fenrorel.heads.catalog.VanillaHeadCatalog;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Category defaults for the built-in vanilla catalog.
 *
 * <p>By default passive and neutral mobs drop heads at 0.05%, hostile mobs at
 * 0.10% and bosses at 100%. Looting scaling applies to ordinary catalog mobs by
 * default; boss heads use a separate looting setting which is off by default.</p>
 */
public record CatalogSettings(
        boolean enabled,
        double passiveRatePercent,
        double neutralRatePercent,
        double hostileRatePercent,
        double bossRatePercent,
        boolean lootingScale,
        boolean bossLootingScale
) {

    /**
     * The compact constructor checks every instance, including those built by load, so a bad rate
     * in config throws IllegalArgumentException naming its heads.catalog key; the looting flags
     * need no check.
     */
    public CatalogSettings {
        validateRate(passiveRatePercent, "passive-rate-percent");
        validateRate(neutralRatePercent, "neutral-rate-percent");
        validateRate(hostileRatePercent, "hostile-rate-percent");
        validateRate(bossRatePercent, "boss-rate-percent");
    }

    public static CatalogSettings load(ConfigurationSection section) {
        // A missing catalog section yields the default values rather than an error.
        if (section == null) {
            return defaults();
        }
        return new CatalogSettings(
                section.getBoolean("enabled", true),
                section.getDouble("passive-rate-percent", 0.05D),
                section.getDouble("neutral-rate-percent", 0.05D),
                section.getDouble("hostile-rate-percent", 0.10D),
                section.getDouble("boss-rate-percent", 100.0D),
                section.getBoolean("looting-scale", true),
                section.getBoolean("boss-looting-scale", false)
        );
    }

    public static CatalogSettings defaults() {
        return new CatalogSettings(true, 0.05D, 0.05D, 0.10D, 100.0D, true, false);
    }

    public double rateFor(VanillaHeadCatalog.Category category) {
        // Each category maps to its own rate field.
        return switch (category) {
            case PASSIVE -> passiveRatePercent;
            case NEUTRAL -> neutralRatePercent;
            case HOSTILE -> hostileRatePercent;
            case BOSS -> bossRatePercent;
        };
    }

    public boolean lootingFor(VanillaHeadCatalog.Category category) {
        // Only BOSS uses bossLootingScale; every other category shares lootingScale.
        return category == VanillaHeadCatalog.Category.BOSS ? bossLootingScale : lootingScale;
    }

    private static void validateRate(double value, String key) {
        // NaN and the infinities fail isFinite; both 0 and 100 are accepted.
        if (!Double.isFinite(value) || value < 0.0D || value > 100.0D) {
            throw new IllegalArgumentException("heads.catalog." + key + " must be a finite value between 0 and 100.");
        }
    }
}
