/*
 * Holds one head drop setting: whether it is on, its rate as a percentage from 0 to 100, whether
 * looting scales it, and an optional texture URL.
 */
package com.fenrorel.heads.rule;

public record HeadDropRule(boolean enabled, double ratePercent, boolean lootingScale, String textureUrl) {
    public HeadDropRule {
        if (!Double.isFinite(ratePercent) || ratePercent < 0.0 || ratePercent > 100.0) {
            throw new IllegalArgumentException("Head drop rate-percent must be a finite value between 0 and 100.");
        }
        // A null or blank URL becomes null; any other URL is trimmed.
        textureUrl = textureUrl == null || textureUrl.isBlank() ? null : textureUrl.trim();
    }

    /** Converts the percentage to a chance between 0 and 1. */
    public double baseChance() {
        // For example, 25 percent gives 0.25.
        return ratePercent / 100.0;
    }
}
