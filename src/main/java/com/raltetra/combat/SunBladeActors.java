/*
 * Picks the entity credited with a hit: a server player behind the damage is preferred, and
 * otherwise MaidIntegration decides. The actor's aspect state comes from TravailStateApi for
 * players and MaidIntegration for anything else.
 */
package com.raltetra.combat;

import com.raltetra.TravailAspect;
import com.raltetra.api.TravailStateApi;
import com.raltetra.integration.MaidIntegration;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** Resolves the combat actor (a player or a maid) and its aspect state for Sun Blade logic. */
public final class SunBladeActors {

    public static LivingEntity attacker(DamageSource source) {
        // getEntity is the causing entity, so a player's projectile still resolves to the player.
        return source.getEntity() instanceof ServerPlayer player
                ? player
                : MaidIntegration.damageActor(source);
    }

    public static TravailStateApi.AspectState phase(LivingEntity actor, TravailAspect aspect) {
        return actor instanceof ServerPlayer player
                ? TravailStateApi.state(player, aspect)
                : MaidIntegration.phase(actor, aspect);
    }

    private SunBladeActors() {}
}
