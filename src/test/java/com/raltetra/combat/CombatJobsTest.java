/*
 * Drives the mod's combat hooks through ordinary hurt and heal calls on zombies and players in the
 * shared host's overworld: crits, insight and its thorns, overlord blocking, the diary's malice
 * packets, purification, damage replays, health-loss events, overflow healing and sun suppression.
 * Each test places its entities at its own x position. Tests that change the host player's
 * attributes, the packet receiver or config values put them back in finally, because the host and
 * its config outlive each test.
 */
package com.raltetra.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.config.TravailConfig;
import com.raltetra.network.VisualDeprivationPacket;
import com.raltetra.registry.ModAttributes;
import com.raltetra.registry.ModRegistry;
import com.raltetra.runtime.effects.OverflowHealing;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** Each hit goes through the host's hurt, as the game deals it, and so through CombatContext. */
class CombatJobsTest {
    /**
     * Spawns a vanilla zombie at (x, 64, 40) in the overworld. The 20-health baselines below are a
     * zombie's default maximum health, and its natural armour of 2 gives the 1 - 0.4/25 = 0.984
     * factor used in the expected values.
     */
    private static Mob zombie(int x) throws Exception {
        var level = TestHost.host().server().overworld();
        Mob mob = EntityType.ZOMBIE.create(level);
        mob.setPos(x, 64, 40);
        level.addFreshEntity(mob);
        return mob;
    }

    @Test
    void anAttackCritsInsightCutsAndRetaliatesAndOverlordBlocks() throws Exception {
        ServerPlayer player = TestHost.host().player();
        player.setHealth(20);
        player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(10);
        // A critical chance of 1 makes the crit certain, so the doubled damage in the first
        // expectation does not depend on chance.
        player.getAttribute(ModAttributes.CRITICAL_CHANCE).setBaseValue(1);
        Mob defender = zombie(100);
        defender.getAttribute(ModAttributes.INSIGHT).setBaseValue(3);
        try {
            TestHost.act("attack " + defender.getId());
            // 10 doubled, armour 2 leaves 19.68, insight takes 3; the 3 come back to the player as thorns.
            assertEquals(20 - (20 * (1 - 0.4F / 25) - 3), defender.getHealth(), 1e-3);
            // The player falls from 20 to 17: the 3 that insight cut from the hit come back as
            // thorns.
            assertEquals(17, player.getHealth(), 1e-3);

            // Crits are off from here on, so the overlord hits are plain damage.
            player.getAttribute(ModAttributes.CRITICAL_CHANCE).setBaseValue(0);
            player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(5);
            Mob overlord = zombie(104);
            overlord.getAttribute(ModAttributes.OVERLORD).setBaseValue(0.5);
            TestHost.act("attack " + overlord.getId());
            // 4.92 after armour is within half of 20 health: blocked.
            assertEquals(20, overlord.getHealth());
            // Clears any hurt cooldown left by the blocked hit, so the next attack is judged on
            // its own damage.
            overlord.invulnerableTime = 0;
            player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(15);
            TestHost.act("attack " + overlord.getId());
            // 15 against armour 2 gives 15 * (1 - max(0.4, 2 - 15/2)/25) = 14.76, more than half
            // of 20, so this hit is not blocked.
            assertEquals(20 - 15 * 0.984F, overlord.getHealth(), 1e-3);
        } finally {
            // Puts back the attack damage of 1 and the zero crit chance that the shared host
            // player had before this test.
            player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1);
            player.getAttribute(ModAttributes.CRITICAL_CHANCE).setBaseValue(0);
            player.setHealth(20);
        }
    }

    @Test
    void theDiaryWearerGetsOnHitMaliceOncePerCooldownButNotFromAnExcludedType() throws Exception {
        var host = TestHost.host();
        // A separate player, placed at x 200 and discarded in finally, takes the hits, so the host
        // player's curios and health stay untouched.
        ServerPlayer player = new ServerPlayer(host.server(), host.server().overworld(), "Struck");
        player.setPos(200, 64, 40);
        host.server().overworld().addFreshEntity(player);
        CuriosApi.equip(player, "travel_diary", new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
        // One tick after equipping the diary, before any hit is dealt.
        TestHost.tick(1);
        Mob attacker = zombie(202);
        List<VisualDeprivationPacket> packets = new ArrayList<>();
        Consumer<VisualDeprivationPacket> previous = VisualDeprivationPacket.receiver;
        // Packets are captured into the list in place of the normal receiver; the previous
        // receiver comes back in finally.
        VisualDeprivationPacket.receiver = packets::add;
        double chance = TravailConfig.VALLEY_VISUAL_DEPRIVATION_CHANCE.get();
        int cooldown = TravailConfig.RECEIVED_COOLDOWN.get();
        List<? extends String> excluded = TravailConfig.RECEIVED_EXCLUSIONS.get();
        // A chance of 1 makes every eligible hit send a packet, the 100 cooldown allows one send
        // across the two mob hits, and fall damage is excluded.
        TravailConfig.VALLEY_VISUAL_DEPRIVATION_CHANCE.set(1.0);
        TravailConfig.RECEIVED_COOLDOWN.set(100);
        TravailConfig.RECEIVED_EXCLUSIONS.set(List.of("minecraft:fall"));
        try {
            // Fall damage is on the exclusion list, so this hit sends nothing.
            player.hurt(TestHost.source(DamageTypes.FALL, null), 1);
            // Clearing the hurt cooldown lets each of the following hits land in full.
            player.invulnerableTime = 0;
            player.hurt(TestHost.source(DamageTypes.MOB_ATTACK, attacker), 1);
            player.invulnerableTime = 0;
            player.hurt(TestHost.source(DamageTypes.MOB_ATTACK, attacker), 1);
            // Waits for the packets to reach the client side before they are counted.
            NetworkRegistry.awaitClient();
            // Deep Valley is under Malice for a new journey: one deprivation, from the first mob hit.
            assertEquals(1, packets.size());
        } finally {
            VisualDeprivationPacket.receiver = previous;
            TravailConfig.VALLEY_VISUAL_DEPRIVATION_CHANCE.set(chance);
            TravailConfig.RECEIVED_COOLDOWN.set(cooldown);
            TravailConfig.RECEIVED_EXCLUSIONS.set(excluded);
            player.discard();
        }
    }

    @Test
    void purificationCutsOnlyTheDamageItNames() throws Exception {
        Mob target = zombie(300);
        Mob attacker = zombie(302);
        target.addEffect(new MobEffectInstance(ModRegistry.PHYSICAL_PURIFICATION, 200, 3));
        target.hurt(TestHost.source(DamageTypes.MOB_ATTACK, attacker), 10);
        // Armour leaves 9.84; amplifier 3 keeps 0.6 of it.
        assertEquals(20 - 9.84F * 0.6F, target.getHealth(), 1e-3);
        target.invulnerableTime = 0;
        float before = target.getHealth();
        // Magic damage is not physical, so purification leaves the full 5.
        target.hurt(TestHost.source(DamageTypes.MAGIC, null), 5);
        assertEquals(before - 5, target.getHealth(), 1e-3);
    }

    @Test
    void aReplayLandsTheHitAgainWithoutArmourOnce() throws Exception {
        Mob target = zombie(400);
        Mob attacker = zombie(402);
        // valid returns true and continueChain returns false, so the queued hit is replayed once
        // and the chain stops there.
        DamageReplay.enqueue(attacker, target, TestHost.source(DamageTypes.MOB_ATTACK, attacker), 10, new DamageReplay.Policy() {
            @Override public boolean valid(LivingEntity from, LivingEntity to) { return true; }
            @Override public boolean continueChain(LivingEntity from, LivingEntity to) { return false; }
        });
        // The replay runs from the queue over the following ticks, not during enqueue.
        TestHost.tick(3);
        // 20 - 10 = 10: the replay dealt the full 10, not the 9.84 left after armour, and dealt it
        // only once.
        assertEquals(10, target.getHealth(), 1e-3);
    }

    @Test
    void aHealthLossPostsTheHealthLostAndAbsorptionAloneDoesNot() throws Exception {
        Mob target = zombie(500);
        List<Double> lost = new ArrayList<>();
        // The event bus is global, so the listener keeps only events for this target.
        Consumer<DamageHealthLossEvent> listener = event -> { if (event.getEntity() == target) lost.add(event.amount()); };
        NeoForge.EVENT_BUS.addListener(DamageHealthLossEvent.class, listener);
        target.getAttribute(Attributes.MAX_ABSORPTION).setBaseValue(4);
        target.setAbsorptionAmount(4);
        // The 3 magic damage is soaked up by the 4 absorption, so no health is lost and no event
        // is posted.
        target.hurt(TestHost.source(DamageTypes.MAGIC, null), 3);
        target.invulnerableTime = 0;
        // 1 absorption is left, so 10 takes that 1 and 9 health: the single event reports 9.0 and
        // health ends at 20 - 9 = 11.
        target.hurt(TestHost.source(DamageTypes.MAGIC, null), 10);
        assertEquals(List.of(9.0), lost);
        assertEquals(11, target.getHealth(), 1e-3);
    }

    @Test
    void overflowHealingBecomesAbsorption() throws Exception {
        Mob target = zombie(600);
        target.setHealth(18);
        // 18 + 5 = 23: 2 fills health to 20 and the remaining 3 becomes absorption.
        OverflowHealing.heal(target, 5);
        assertEquals(20, target.getHealth());
        assertEquals(3, target.getAbsorptionAmount(), 1e-3);
        assertTrue(target.isAlive());
    }

    @Test
    void healingRulesStopHealingWhileSunChaserSuppresses() throws Exception {
        Mob target = zombie(700);
        target.setHealth(10);
        // The tag holds the game time until which healing is suppressed, here 100 ticks ahead.
        target.getPersistentData().putLong("the_long_travail:sun_suppression_until", target.level().getGameTime() + 100);
        target.heal(5);
        assertEquals(10, target.getHealth());
        target.getPersistentData().remove("the_long_travail:sun_suppression_until");
        // Once the tag is gone, healing works again: 10 + 5 = 15.
        target.heal(5);
        assertEquals(15, target.getHealth());
    }
}
