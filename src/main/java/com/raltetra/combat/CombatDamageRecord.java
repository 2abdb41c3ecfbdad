package com.raltetra.combat;

final class CombatDamageRecord {
    private boolean committed;
    private double recordedDamage;
    private double relicHealthLoss;

    // Any drop in health commits the record, even if the values are not finite.
    // The relic loss only counts health above zero.
    boolean healthLost(float before, float after) {
        // The negated comparison also rejects NaN, so a NaN value never commits the record, while
        // infinite values still do.
        if (!(after < before)) return false;
        committed = true;
        if (!Float.isFinite(before) || !Float.isFinite(after)) return false;
        // Example: 4 to -2 adds 4 here but 6 to the total.
        relicHealthLoss += Math.max(0.0F, Math.max(0.0F, before) - Math.max(0.0F, after));
        recordedDamage += before - after;
        return true;
    }

    boolean absorptionLost(float before, float after) {
        // Absorption loss never commits the record.
        if (!Float.isFinite(before) || !Float.isFinite(after) || !(after < before)) return false;
        recordedDamage += before - after;
        return true;
    }

    void dummyDamage(float amount) {
        recordedDamage += amount;
    }

    boolean committed() { return committed; }
    double total() { return recordedDamage; }
    double healthLoss() { return relicHealthLoss; }
}
