/*
 * Checks the Deep Valley hit rules on a diary wearer standing beside a cow. Inside
 * TestHost.atDefaults, the stiffen chance is forced to 1 and the positive-effect pool is cut down
 * to a single luck entry. One attack, made before any override, must stiffen the player. Under the
 * Witness override, one hit must then grant Speed at amplifier 0 and luck for 60 ticks. A second
 * hit made straight after must grant nothing. Pools are invalidated again once the defaults come
 * back.
 */
package com.raltetra.valley;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.TravailAspect;
import com.raltetra.api.TravailJourneyApi;
import com.raltetra.config.TravailConfig;
import com.raltetra.journey.JourneyOperations;
import com.raltetra.runtime.effects.StiffState;
import com.raltetra.runtime.pools.RuntimePools;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;

class DeepValleyRulesTest {
    @Test
    void maliceAttacksStiffenAndWitnessHitsGrantSwiftnessAndAPoolEffectOffCooldown() throws Exception {
        ServerPlayer player = TestHost.diaryWearer("Caver", 720, 700);
        Mob cow = EntityType.COW.create(player.serverLevel());
        cow.setPos(722, 64, 700);
        player.serverLevel().addFreshEntity(cow);
        var config = TravailConfig.DEEP_VALLEY;
        // atDefaults receives both config values, so the two edits made inside the block are
        // undone when it returns.
        TestHost.atDefaults(List.of(config.valleyStiffChance(), config.deepValleyPositiveEffects()), () -> {
            config.valleyStiffChance().set(1.0);
            config.deepValleyPositiveEffects().set(List.of("minecraft:luck|1|1"));
            // Drops the built pools, so the next hit draws from the luck-only list set just above
            // and not from one built earlier.
            RuntimePools.invalidate();
            player.attack(cow);
            assertTrue(StiffState.active(player));
            TravailJourneyApi.setOverride(player, TravailAspect.DEEP_VALLEY, JourneyOperations.Override.WITNESS);
            // Resets the cow's hurt cooldown left by the attack; without this, the vanilla
            // invulnerability window could swallow the hurt call.
            cow.invulnerableTime = 0;
            cow.hurt(TestHost.source(DamageTypes.PLAYER_ATTACK, player), 1);
            assertEquals(0, player.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
            // Checks that the single pool entry was the one granted and that the granted effect
            // lasts 60 ticks.
            assertEquals(60, player.getEffect(MobEffects.LUCK).getDuration());
            // Within the one-second cooldowns a hit grants nothing.
            player.removeEffect(MobEffects.MOVEMENT_SPEED);
            player.removeEffect(MobEffects.LUCK);
            // Cleared again for the same reason, so an empty effect list below comes from the
            // cooldowns and not from an ignored hit.
            cow.invulnerableTime = 0;
            cow.hurt(TestHost.source(DamageTypes.PLAYER_ATTACK, player), 1);
            assertTrue(player.getActiveEffects().isEmpty());
        });
        // atDefaults has restored the config by now, so invalidating here lets later tests rebuild
        // pools from the default lists.
        RuntimePools.invalidate();
        StiffState.clear(player);
        player.discard();
        cow.discard();
    }
}
