/*
 * Checks the Flourishing Malice damage and healing rules and the Witness's healing bonus on a
 * diary-wearing player, with the relevant config values held at their defaults.
 */
package com.raltetra.flourishing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.raltetra.TestHost;
import com.raltetra.TravailAspect;
import com.raltetra.api.TravailJourneyApi;
import com.raltetra.config.TravailConfig;
import com.raltetra.journey.RequirementPools;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import org.junit.jupiter.api.Test;

class FlourishingRulesTest {
    @Test
    void maliceDoublesHitsAboveHalfHealthAndHalvesHealingWhileWitnessHealsMorePerBiome() throws Exception {
        var malice = TravailConfig.FLOURISHING;
        // A journey of three biomes and two structures an aspect.
        TestHost.atDefaults(List.of(malice.flourishingHealingReduction(), malice.flourishingDamageMultiplier(),
                TravailConfig.BIOME_DRAW_COUNT, TravailConfig.STRUCTURE_DRAW_COUNT), () -> {
            // Pools are invalidated before and after the body, so they are drawn from the default
            // counts and none of this test's pools outlive it.
            RequirementPools.invalidate();
            ServerPlayer player = TestHost.diaryWearer("Blossom", 700, 700);
            player.hurt(TestHost.source(DamageTypes.GENERIC, null), 4);
            // From 20, a 4-point hit above half health counts double: 20 − 8 = 12.
            assertEquals(12, player.getHealth());
            player.heal(4);
            // Healing is halved: 4 heals only 2, taking health from 12 to 14.
            assertEquals(14, player.getHealth());
            // At half health or below a hit is taken as dealt.
            player.setHealth(10);
            player.invulnerableTime = 0;
            player.hurt(TestHost.source(DamageTypes.GENERIC, null), 2);
            assertEquals(8, player.getHealth());
            // Five essences: the Witness, with the journey's three Flourishing biomes completed.
            for (int i = 0; i < 5; i++) TravailJourneyApi.completeRandomRequirement(player, TravailAspect.FLOURISHING);
            player.heal(4);
            // From 8, healing 4 with a 15% bonus gives 8 + 4.6 = 12.6.
            assertEquals(8 + 4 * 1.15F, player.getHealth(), 1e-4);
            player.discard();
        });
        RequirementPools.invalidate();
    }
}
