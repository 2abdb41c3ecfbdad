/*
 * Reacts to a server player being hit. Only when the diary rules apply and
 * TravailCurios.stack(player) is non-empty does it consult a gate with the configured exclusions
 * and cooldown, and only a hit that passes runs the being-attacked handling.
 */
package com.raltetra.combat;

import com.raltetra.config.ModeEffectRules;
import com.raltetra.config.TravailConfig;
import com.raltetra.equipment.TravailCurios;
import com.raltetra.event.TravailEvents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** Runs the being-attacked handling for diary holders, throttled per player. */
public final class ReceivedMalice {

    /**
     * A single gate holds the last-hit times of every player; forget and clear act on this shared
     * state.
     */
    private static final ReceivedHitGate GATE = new ReceivedHitGate();

    public static void forget(ServerPlayer player) { GATE.forget(player); }

    public static void clear() { GATE.clear(); }

    public static void trigger(LivingEntity target, DamageSource source) {
        if (!(target instanceof ServerPlayer player) || !ModeEffectRules.diaryApplies(player)
                || TravailCurios.stack(player).isEmpty()) return;
        // The gate is consulted last because acquire records the hit time, so ineligible hits
        // never start a cooldown.
        if (!GATE.acquire(target, source, TravailConfig.RECEIVED_EXCLUSIONS.get(),
                TravailConfig.RECEIVED_COOLDOWN.get())) return;
        TravailEvents.processBeingAttacked(player);
    }

    private ReceivedMalice() {}
}
