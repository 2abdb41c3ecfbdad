/*
 * Dispatches combat outcomes to the mod's subsystems. confirmedLoss handles damage that actually
 * landed, and attackAttempt handles any incoming attack, whatever its result. A null attacker
 * skips the per-attacker handlers, and rose damage skips the lantern and floral effects.
 */
package com.raltetra.combat;

import com.raltetra.boundless.timestop.StarVoiceState;
import com.raltetra.farreach.FarReachCombat;
import com.raltetra.flourishing.Affection;
import com.raltetra.flourishing.FloralEvents;
import com.raltetra.integration.MaidIntegration;
import com.raltetra.valley.DeepValleyCombat;
import com.raltetra.valley.execution.AzraelState;
import com.raltetra.valley.lantern.SwordLanternState;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

final class CombatConsequences {
    static void confirmedLoss(LivingEntity target, DamageSource source,
                              ServerPlayer attacker, boolean roseDamage) {
        FarReachCombat.ignite(target, source);
        // Rose damage does not count toward the sword lantern state.
        if (!roseDamage) SwordLanternState.confirmed(target, source);
        StarVoiceState.confirmed(target, source);
        // Both attacker-only updates need a server player, so non-player or sourceless damage
        // skips them.
        if (attacker != null) AzraelState.damageDealt(attacker, target);
        if (attacker != null) DeepValleyCombat.damageDealt(attacker);
        MaidIntegration.confirmed(target, source, roseDamage);
        MaidIntegration.successful(target, source);
        // A player's crown, as a maid's: rose thorns apply no flower effect.
        if (attacker != null && attacker != target && !roseDamage) FloralEvents.successful(attacker, attacker.getUUID(), Affection.equipped(attacker, true), target);
    }

    static void attackAttempt(LivingEntity target, DamageSource source) {
        StarVoiceState.received(target, source);
        // Only server players have their Azrael state updated when attacked.
        if (target instanceof ServerPlayer player) AzraelState.received(player, source);
        SwordLanternState.received(target, source);
        MaidIntegration.received(target, source);
        DeepValleyCombat.attacked(target, source);
    }

    private CombatConsequences() {
    }
}
