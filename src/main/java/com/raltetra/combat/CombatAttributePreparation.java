/*
 * Refreshes the state held by relic and equipment systems on the target and the attacker, so the
 * combat attributes read next are current. The attacker's relics are refreshed only when the
 * attacker differs from the target, which avoids refreshing the same entity twice.
 */
package com.raltetra.combat;

import com.raltetra.boundless.LorentzFantasy;
import com.raltetra.underworld.Kagotsurube;
import com.raltetra.underworld.UnderworldRelics;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

final class CombatAttributePreparation {
    private CombatAttributePreparation() {
    }

    static void prepare(LivingEntity target, DamageSource source) {
        Kagotsurube.refresh(target);
        UnderworldRelics.refresh(target);
        if (source.getEntity() instanceof LivingEntity actor) LorentzFantasy.refresh(actor);
        if (source.getEntity() instanceof LivingEntity actor && actor != target)
            UnderworldRelics.refresh(actor);
    }
}
