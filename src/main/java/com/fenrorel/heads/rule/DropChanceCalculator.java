/*
 * Turns a HeadDropRule into a final drop probability and rolls against it. finalChance scales the
 * rule's base chance by looting and clamps it, and roll compares one random sample with that
 * chance.
 */
package com.fenrorel.heads.rule;

import java.util.Objects;
import java.util.function.DoubleSupplier;

public final class DropChanceCalculator {
    private DropChanceCalculator() {
    }

    public static double finalChance(HeadDropRule rule, int lootingLevel, double lootingScalePerLevel) {
        Objects.requireNonNull(rule, "rule");
        if (!Double.isFinite(lootingScalePerLevel) || lootingScalePerLevel < 0.0) {
            throw new IllegalArgumentException("Looting scale must be finite and non-negative.");
        }
        if (!rule.enabled()) {
            return 0.0;
        }

        double chance = rule.baseChance();
        if (rule.lootingScale() && lootingLevel > 0) {
            // Example: rate 5 percent gives 0.05; looting 3 with scale 0.5 multiplies it by 2.5,
            // giving 0.125. A level of zero or below skips scaling.
            chance *= 1.0 + lootingLevel * lootingScalePerLevel;
        }
        // Clamps to [0, 1]; for example 0.6 times 2.0 is 1.2, which becomes 1.0.
        return Math.max(0.0, Math.min(1.0, chance));
    }

    public static boolean roll(double chance, DoubleSupplier randomSource) {
        Objects.requireNonNull(randomSource, "randomSource");
        if (!Double.isFinite(chance) || chance <= 0.0) {
            return false;
        }
        // Certain and impossible outcomes return without drawing a sample.
        if (chance >= 1.0) {
            return true;
        }

        double sample = randomSource.getAsDouble();
        if (!Double.isFinite(sample) || sample < 0.0 || sample >= 1.0) {
            throw new IllegalArgumentException("Random source must return a finite value in [0, 1).");
        }
        // With chance 0.125, only samples below 0.125 succeed.
        return sample < chance;
    }
}
