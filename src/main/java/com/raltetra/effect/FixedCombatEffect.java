package com.raltetra.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/** Combat effect with a fixed category and color and no runtime instance state. */
public final class FixedCombatEffect extends MobEffect {
    /**
     * Both values go straight to MobEffect, and instances keep nothing else.
     */
    public FixedCombatEffect(MobEffectCategory category, int color) {
        super(category, color);
    }
}
