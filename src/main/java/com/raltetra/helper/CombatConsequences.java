/*
 * Sends a combat hit to the per-feature state handlers: one entry for a confirmed outgoing hit,
 * and one for a hit the target received.
 */
package com.raltetra.helper;

import com.raltetra.boundless.StarVoiceState;
import com.raltetra.compat.maid.MaidAccessories;
import com.raltetra.farreach.FarReachCombat;
import com.raltetra.valley.AzraelState;
import com.raltetra.valley.SwordLanternState;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

final class CombatConsequences {
    /**
     * Far-reach ignition and star-voice run for every confirmed hit. The sword-lantern step is
     * skipped when twinworts were consumed, and Azrael only sees hits with a non-null player.
     */
    static void confirmed(LivingEntity target, DamageSource source, ServerPlayer player, boolean twinwortsConsumed) {
        FarReachCombat.ignite(target, source);
        if (!twinwortsConsumed) {
            SwordLanternState.confirmed(target, source);
        }
        StarVoiceState.confirmed(target, source);
        if (player != null) {
            AzraelState.damageDealt(player, target);
        }
    }

    static void received(LivingEntity target, DamageSource source) {
        StarVoiceState.received(target, source);
        // Only server players reach Azrael's received handler; star-voice, sword-lantern and maid
        // handlers get every target.
        if (target instanceof ServerPlayer player) {
            AzraelState.received(player, source);
        }
        SwordLanternState.received(target, source);
        MaidAccessories.received(target, source);
    }

    private CombatConsequences() {
    }
}
