package com.raltetra.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/** Beneficial purification effect. */
public final class PurificationEffect extends MobEffect {
    public static final int DEFAULT_MAX_LEVEL = 5;

    public PurificationEffect(int color) { super(MobEffectCategory.BENEFICIAL, color); }

    /** Fraction left after purification: drops by a tenth per level, floored at 1% from amplifier 9. */
    public static double remainingMultiplier(int amplifier) {
        // Without this floor, amplifier 9 would leave 0 and higher amplifiers would go negative.
        if (amplifier >= 9) return 0.01;
        // Negative amplifiers count as 0. Amplifier 0 keeps 0.9, 3 keeps 0.6 and 8 keeps 0.1.
        return (9 - Math.max(0, amplifier)) / 10.0;
    }
}
