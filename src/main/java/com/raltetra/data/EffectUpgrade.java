/*
 * Raises an effect instance's amplifier by bonus, capped at maxLevel - 1, by passing added a copy
 * that carries the higher amplifier through m_19558_.
 */
package com.raltetra.data;

import net.minecraft.world.effect.MobEffectInstance;

public final class EffectUpgrade {
    public static void apply(MobEffectInstance added, int bonus, int maxLevel) {
        // Amplifiers are zero-based, so the highest allowed amplifier is maxLevel - 1.
        int amplifier = (int) Math.min((long) added.m_19564_() + bonus, maxLevel - 1L);
        // It never lowers the amplifier: amplifier 3 with maxLevel 3 gives min(3 + bonus, 2) = 2,
        // so it returns here.
        if (amplifier <= added.m_19564_()) return;
        added.m_19558_(new MobEffectInstance(added.m_19544_(), added.m_19557_(), amplifier,
                added.m_19571_(), added.m_19572_(), added.m_19575_()));
    }

    private EffectUpgrade() {}
}
