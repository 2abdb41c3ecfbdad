/*
 * Spawns a plain player and a zombie, then checks that Curios accepts Phosphophyllite only once
 * the diary is worn. Under each override the test ticks once so the stat change takes hold. It
 * then reads max health and the health left after a 5-point zombie bite. The configured heal
 * chance is saved first and written back in the finally block.
 */
package com.raltetra.valley;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.TravailAspect;
import com.raltetra.api.TravailJourneyApi;
import com.raltetra.config.DeepValleyItemsConfig;
import com.raltetra.journey.JourneyOperations;
import com.raltetra.registry.ModRegistry;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** A wearer's phase raises its attributes and the damage it takes; under Witness a hit may heal it. */
class PhosphophylliteTest {
    @Test
    void thePhaseRaisesAttributesAndDamageTakenAndWitnessHeals() throws Exception {
        var server = TestHost.host().server();
        var level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, "Gem");
        player.setPos(7400, 64, 8);
        level.addFreshEntity(player);
        Mob zombie = EntityType.ZOMBIE.create(level);
        zombie.setPos(7402, 64, 8);
        level.addFreshEntity(zombie);
        // Curios asks the curio's own rule: without the diary worn, Phosphophyllite is refused.
        assertFalse(CuriosApi.equip(player, "curio", new ItemStack(ModRegistry.PHOSPHOPHYLLITE.get())));
        CuriosApi.equip(player, "travel_diary", new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
        // The same equip call as above now succeeds, because the diary sits in its own slot.
        assertTrue(CuriosApi.equip(player, "curio", new ItemStack(ModRegistry.PHOSPHOPHYLLITE.get())));
        // One damage source is reused for both bites, so only the override differs between the two
        // checks.
        DamageSource bite = player.damageSources().mobAttack(zombie);
        double chance = DeepValleyItemsConfig.get("phosphophyllite.healChance");
        try {
            // Malice: attributes +10%, damage taken +40%.
            TravailJourneyApi.setOverride(player, TravailAspect.DEEP_VALLEY, JourneyOperations.Override.MALICE);
            // One tick lets the new override's attribute change apply before max health is read.
            TestHost.tick(1);
            // 20 base max health × 1.1 = 22.
            assertEquals(22, player.getMaxHealth(), 1e-4);
            player.setHealth(20);
            player.hurt(bite, 5);
            // 5 × 1.4 = 7 damage, so 20 − 7 leaves 13 health.
            assertEquals(20 - 5 * 1.4, player.getHealth(), 1e-4);

            // Witness: attributes +5%, damage taken +20%, and the attack heals 5% of max health.
            DeepValleyItemsConfig.VALUES.get("phosphophyllite.healChance").set(1.0);
            // The heal chance was already set to 1 before this switch, so the Witness hit below
            // always heals.
            TravailJourneyApi.setOverride(player, TravailAspect.DEEP_VALLEY, JourneyOperations.Override.WITNESS);
            TestHost.tick(1);
            // 20 × 1.05 = 21.
            assertEquals(21, player.getMaxHealth(), 1e-4);
            player.setHealth(10);
            // Clears the hurt cooldown left by the first bite, so the second bite is not ignored.
            player.invulnerableTime = 0;
            player.hurt(bite, 5);
            // Heal is 21 × 0.05 = 1.05 and damage is 5 × 1.2 = 6, so 10 + 1.05 − 6 leaves 5.05.
            assertEquals(10 + 21 * 0.05 - 5 * 1.2, player.getHealth(), 1e-4);
        } finally {
            DeepValleyItemsConfig.VALUES.get("phosphophyllite.healChance").set(chance);
            zombie.discard();
            player.discard();
        }
    }
}
