/*
 * Decides whether a received hit triggers reactions. A server player qualifies only when
 * diaryApplies holds and its TravailCurios stack fails the m_41619_ check. Any other entity
 * qualifies only in Phosphophyllite phase 2. Qualifying hits must then pass a shared gate, using
 * the configured exclusions and cooldown.
 */
package com.raltetra.helper;

import com.raltetra.common.ReceivedHitGate;
import com.raltetra.config.ModeEffectRules;
import com.raltetra.config.TravailConfig;
import com.raltetra.event.TravailEvents;
import com.raltetra.valley.Phosphophyllite;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** Gates received-hit reactions for diary holders and phase-2 Phosphophyllite. */
public final class ReceivedMalice {
    /**
     * A single gate for every target; forget drops one player's entry and clear resets all of
     * them.
     */
    private static final ReceivedHitGate GATE = new ReceivedHitGate();

    public static void forget(ServerPlayer player) {
        GATE.forget(player);
    }

    public static void clear() {
        GATE.clear();
    }

    public static boolean trigger(LivingEntity target, DamageSource source) {
        if (target instanceof ServerPlayer serverPlayer) {
            if (!ModeEffectRules.diaryApplies(serverPlayer) || TravailCurios.stack(serverPlayer).m_41619_()) {
                return false;
            }
        } else if (Phosphophyllite.phase(target) != 2) {
            return false;
        }

        // The gate is checked only after eligibility, so ineligible hits never reach it; a refused
        // hit returns false.
        if (!GATE.acquire(target, source, TravailConfig.RECEIVED_EXCLUSIONS.get(), TravailConfig.RECEIVED_COOLDOWN.get())) {
            return false;
        }
        // Only players get the being-attacked processing; a passing phase-2 Phosphophyllite still
        // returns true.
        if (target instanceof ServerPlayer serverPlayer) {
            TravailEvents.processBeingAttacked(serverPlayer);
        }
        return true;
    }

    private ReceivedMalice() {
    }
}
