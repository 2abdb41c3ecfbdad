package com.raltetra.combat;

/** Turns a configured reduction fraction into the damage multiplier that is left. */
public final class DamageReduction {
    /** 0.3 leaves 0.7, and 1 or more leaves nothing; a non-finite or negative reduction removes nothing. */
    public static double remaining(double reduction) {
        return Double.isFinite(reduction) ? 1.0 - Math.max(0.0, Math.min(1.0, reduction)) : 1.0;
    }

    private DamageReduction() {}
}
