/*
 * Tests the Far Reach relics and the Far Reach witness through the host's real hit paths,
 * Player.attack and LivingEntity.hurt. wearer gives each player the diary, an optional witness
 * override and base attack damage 10. That makes a zombie's expected health 20 minus 10 times the
 * relic's multiplier times ARMOUR. Expected numbers come from the config classes, so they follow
 * any config change. Tests that change config, world time or blocks restore them in finally before
 * calling done.
 */
package com.raltetra.farreach;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.TravailAspect;
import com.raltetra.api.TravailJourneyApi;
import com.raltetra.compat.OptionalCompatState;
import com.raltetra.config.FarReachItemsConfig;
import com.raltetra.config.FarReachRelicsConfig;
import com.raltetra.config.SunBladeConfig;
import com.raltetra.config.ThemeItemConfig;
import com.raltetra.config.TravailConfig;
import com.raltetra.farreach.icarus.IcarusFlight;
import com.raltetra.journey.JourneyOperations;
import com.raltetra.registry.ModRegistry;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** Far Reach's relics, each through the host's hits (LivingEntity.hurt, Player.attack) and so the damage hub. */
class FarReachJobsTest {
    /** A zombie's 2 armour takes 1.6% of any hit above 3.2. */
    private static final float ARMOUR = 0.984F;

    /**
     * Same setup as a diary carrier, plus base attack damage 10. A plain hit then deals 10 before
     * any relic bonus and armour.
     */
    private static ServerPlayer wearer(String name, int x, TravailAspect witness) throws Exception {
        var host = TestHost.host();
        ServerPlayer player = new ServerPlayer(host.server(), host.server().overworld(), name);
        player.setPos(x, 64, 500);
        host.server().overworld().addFreshEntity(player);
        CuriosApi.equip(player, "travel_diary", new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
        TestHost.act("tick 1");
        if (witness != null) TravailJourneyApi.setOverride(player, witness, JourneyOperations.Override.WITNESS);
        player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(10);
        return player;
    }

    /**
     * Zombies stand at z 502, two blocks from the wearers at z 500. Every call here passes y 64.
     */
    private static Mob zombie(int x, int y) throws Exception {
        ServerLevel level = TestHost.host().server().overworld();
        Mob mob = EntityType.ZOMBIE.create(level);
        mob.setPos(x, y, 502);
        level.addFreshEntity(mob);
        return mob;
    }

    /**
     * Discards each entity, then waits on the client side of the network registry.
     */
    private static void done(Entity... entities) {
        for (Entity entity : entities) entity.discard();
        NetworkRegistry.awaitClient();
    }

    @Test
    void icarusAddsTheSunnyNoonBonusIgnitesAndShieldsItsWearer() throws Exception {
        ServerPlayer player = wearer("Icarus", 9000, null);
        Mob mob = zombie(9002, 64);
        try {
            CuriosApi.equip(player, "back", new ItemStack(ModRegistry.ICARUS.get()));
            // Sets the time to 6000, which is noon. The finally block resets it to 0.
            TestHost.act("time 6000");
            player.attack(mob);
            // Noon gives full sunlight; clear weather under open sky adds the sunny extra peak.
            double bonus = FarReachItemsConfig.get("icarus.malicePeak") + FarReachItemsConfig.get("icarus.sunnyExtraPeak");
            // With the two peaks adding up to 0.5, the hit is 10 * 1.5 * 0.984 = 14.76, which
            // leaves 5.24 health.
            assertEquals(20 - 10 * (1 + bonus) * ARMOUR, mob.getHealth(), 1e-3);
            assertTrue(mob.isOnFire());
            // Icarus turns away fall damage completely, so hurt returns false.
            assertFalse(player.hurt(TestHost.source(DamageTypes.FALL, null), 4));
            player.invulnerableTime = 0;
            // Magic damage is not blocked while the player is not a witness.
            assertTrue(player.hurt(TestHost.source(DamageTypes.MAGIC, null), 2));
            TravailJourneyApi.setOverride(player, TravailAspect.FAR_REACH, JourneyOperations.Override.WITNESS);
            player.invulnerableTime = 0;
            // Once the player is a witness, a second magic hit is refused.
            assertFalse(player.hurt(TestHost.source(DamageTypes.MAGIC, null), 2));
            // Health is 18 because only the first 2 points of magic damage landed, and the fall
            // damage did nothing.
            assertEquals(18, player.getHealth(), 1e-3);
        } finally {
            TestHost.act("time 0");
            done(mob, player);
        }
    }

    @Test
    void usingTheWingsSwitchesTheirFlightOffAndOn() throws Exception {
        ServerPlayer player = wearer("Wings", 9050, null);
        ItemStack wings = new ItemStack(ModRegistry.ICARUS.get());
        try {
            player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, wings);
            // The wings start with flight on, so the first use turns it off. Each use reports the
            // new state in the player's overlay.
            wings.getItem().use(player.level(), player, net.minecraft.world.InteractionHand.MAIN_HAND);
            assertFalse(com.raltetra.farreach.icarus.IcarusFlight.enabled(wings));
            assertEquals("Icarus: flight is off.", player.receivedOverlayMessages().getLast().getString());
            wings.getItem().use(player.level(), player, net.minecraft.world.InteractionHand.MAIN_HAND);
            assertTrue(com.raltetra.farreach.icarus.IcarusFlight.enabled(wings));
            assertEquals("Icarus: flight is on.", player.receivedOverlayMessages().getLast().getString());
        } finally {
            done(player);
        }
    }

    @Test
    void sunChaserShrugsOffFireAndItsWitnessHitSuppressesAndStrikesABurningTarget() throws Exception {
        ServerPlayer player = wearer("Sun", 9100, TravailAspect.FAR_REACH);
        Mob mob = zombie(9102, 64);
        try {
            player.getInventory().add(new ItemStack(ModRegistry.SUN_CHASER.get()));
            // Carrying Sun Chaser anywhere in the inventory refuses fire damage and keeps the
            // carrier from being set alight.
            assertFalse(player.hurt(TestHost.source(DamageTypes.ON_FIRE, null), 4));
            player.igniteForSeconds(5);
            assertFalse(player.isOnFire());
            mob.igniteForSeconds(10);
            player.attack(mob);
            // The strike, a hundredth of max health, comes after the hit; armour still takes its share.
            float strike = (float) (20 * SunBladeConfig.value("sun_chaser.strikeFraction"));
            // This is vanilla armour reduction with 2 armour and no toughness: the reducing term
            // is 2 minus half the damage, never below 0.4. For a strike of 0.2, that gives 1 - 1.9
            // / 25 = 0.924 of the strike.
            float armour = 1 - Math.max(0.4F, Math.min(20, 2 - strike / 2)) / 25;
            assertEquals(20 - 10 * ARMOUR - strike * armour, mob.getHealth(), 1e-3);
            assertTrue(SunChaser.suppressed(mob));
            // No hurt cooldown while suppressed: the next hit lands in full at once.
            assertEquals(0, mob.invulnerableTime);
            // Healing a suppressed target does nothing, so its health matches the value it had
            // right after the hit.
            mob.heal(5);
            assertEquals(20 - 10 * ARMOUR - strike * armour, mob.getHealth(), 1e-3);
        } finally {
            done(mob, player);
        }
    }

    @Test
    void aSunChaserCarrierHealsInLavaUnderUnderworldMalice() throws Exception {
        ServerPlayer player = wearer("Lava", 9200, null);
        ServerLevel level = player.serverLevel();
        BlockPos pos = player.blockPosition();
        try {
            // Underworld Malice in a heat hazard blocks healing; the carrier in lava is exempt.
            TravailJourneyApi.setOverride(player, TravailAspect.UNDERWORLD, JourneyOperations.Override.MALICE);
            player.getInventory().add(new ItemStack(ModRegistry.SUN_CHASER.get()));
            // Flag 3 updates neighbours and sends the change to clients. The lava fills the block
            // the player stands in.
            level.setBlock(pos, Blocks.LAVA.defaultBlockState(), 3);
            // Hungry enough that only the lava heals.
            player.getFoodData().setFoodLevel(17);
            player.setHealth(10);
            // Twenty ticks in lava add exactly one configured healing amount, and nothing else is
            // healed.
            TestHost.act("tick 20");
            assertEquals(10 + SunBladeConfig.value("sun_chaser.healing"), player.getHealth(), 1e-3);
        } finally {
            // The lava is put back to air so later tests at this position do not start in lava.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            done(player);
        }
    }

    @Test
    void horizonTheoryCapsAMaliceHitAndGivesItsWitnessAHeightBonusAndAWindow() throws Exception {
        ServerPlayer player = wearer("Horizon", 9200, null);
        Mob mob = zombie(9202, 64);
        try {
            player.getInventory().add(new ItemStack(ModRegistry.HORIZON_THEORY.get()));
            // The cap is a fraction of the 20 max health. With a cap of 0.25, a hit of 15 costs
            // only 5, leaving 15 health.
            player.hurt(TestHost.source(DamageTypes.MOB_ATTACK, mob), 15);
            assertEquals(20 - 20 * ThemeItemConfig.get("horizon_theory.damageCap"), player.getHealth(), 1e-3);

            TravailJourneyApi.setOverride(player, TravailAspect.FAR_REACH, JourneyOperations.Override.WITNESS);
            player.setHealth(20);
            // Standing at y 70, six blocks above the zombie at y 64, is what brings the witness
            // height bonus.
            player.setPos(9200, 70, 500);
            player.attack(mob);
            assertEquals(20 - 10 * (1 + ThemeItemConfig.get("horizon_theory.heightDamageBonus")) * ARMOUR, mob.getHealth(), 1e-3);
            player.invulnerableTime = 0;
            // After the witness's attack, the first incoming hit still lands.
            assertTrue(player.hurt(TestHost.source(DamageTypes.MOB_ATTACK, mob), 2));
            player.invulnerableTime = 0;
            // The next hit, with the cooldown cleared, falls inside the window and is refused.
            // Health stays at 18.
            assertFalse(player.hurt(TestHost.source(DamageTypes.MOB_ATTACK, mob), 2));
            assertEquals(18, player.getHealth(), 1e-3);
        } finally {
            done(mob, player);
        }
    }

    @Test
    void donQuixoteGrowsAgainstBigMobsStrikesThemAndGuardsItsWitness() throws Exception {
        ServerPlayer player = wearer("Quixote", 9300, null);
        Mob mob = zombie(9302, 64);
        // The size list and health ratio are saved so the finally block can restore them.
        List<? extends String> sizes = FarReachRelicsConfig.SIZES.get();
        ModConfigSpec.DoubleValue ratio = FarReachItemsConfig.NUMBERS.get("don_quixote.healthRatio");
        double before = ratio.get();
        try {
            assertTrue(CuriosApi.equip(player, "body", new ItemStack(ModRegistry.DON_QUIXOTE.get())));
            // A bare id names a vanilla type: eight player volumes doubles the edge.
            FarReachRelicsConfig.SIZES.set(List.of("zombie=5.184"));
            // A health ratio of 1.0 puts the zombie's health into the range that counts against
            // Don Quixote.
            ratio.set(1.0);
            player.attack(mob);
            // The size factor raises the 10-point hit before armour. The true strike is a fraction
            // of the zombie's 20 max health and is reduced by armour on its own.
            float hit = (float) (10 * (1 + FarReachRelicsConfig.value("don_quixote.sizeFactor")) * ARMOUR);
            float strike = (float) (20 * FarReachRelicsConfig.value("don_quixote.trueFraction"));
            float armour = 1 - Math.max(0.4F, Math.min(20, 2 - strike / 2)) / 25;
            assertEquals(20 - hit - strike * armour, mob.getHealth(), 1e-3);
            // The strike keeps the hit's hurt cooldown.
            assertEquals(20, mob.invulnerableTime);

            TravailJourneyApi.setOverride(player, TravailAspect.FAR_REACH, JourneyOperations.Override.WITNESS);
            Mob big = zombie(9304, 64);
            player.attack(big);
            // A 10-point hit from the big mob is reduced by the configured fraction. A reduction
            // of 0.3 would leave 13 health.
            player.hurt(TestHost.source(DamageTypes.MOB_ATTACK, big), 10);
            assertEquals(20 - 10 * (1 - FarReachRelicsConfig.value("don_quixote.reduction")), player.getHealth(), 1e-3);
            big.discard();
        } finally {
            FarReachRelicsConfig.SIZES.set(sizes);
            ratio.set(before);
            done(mob, player);
        }
    }

    @Test
    void farReachWitnessTurnsHealthLostIntoAbsorptionUpToItsCap() throws Exception {
        ServerPlayer player = wearer("Witness", 9400, TravailAspect.FAR_REACH);
        Mob mob = zombie(9402, 64);
        double cap = TravailConfig.FAR_WITNESS_ABSORPTION_CAP.get();
        try {
            // The witness grant is the hit times the ratio, rounded up and capped. With a ratio of
            // 0.5, a hit of 7 grants ceil(3.5) = 4, unless the cap is lower.
            player.hurt(TestHost.source(DamageTypes.MOB_ATTACK, mob), 7);
            double ratio = TravailConfig.FAR_WITNESS_ABSORPTION_RATIO.get();
            assertEquals(Math.min(cap, Math.ceil(7 * ratio)), player.getAbsorptionAmount(), 1e-3);
            // The hit takes that absorption first, then 5 health; the grant stops at the cap.
            TravailConfig.FAR_WITNESS_ABSORPTION_CAP.set(1.0);
            player.invulnerableTime = 0;
            // The hit is the current absorption plus 5, so the absorption is used up first and
            // then 5 health is lost.
            player.hurt(TestHost.source(DamageTypes.MOB_ATTACK, mob), 5 + player.getAbsorptionAmount());
            assertEquals(1, player.getAbsorptionAmount(), 1e-3);
            assertEquals(1, WitnessAbsorption.balance(player), 1e-3);
        } finally {
            TravailConfig.FAR_WITNESS_ABSORPTION_CAP.set(cap);
            done(mob, player);
        }
    }

    @Test
    void farReachWitnessRaisesANewBeneficialEffectUpToItsPoolsLevel() throws Exception {
        ServerPlayer witness = wearer("Raised", 9450, TravailAspect.FAR_REACH);
        ServerPlayer plain = wearer("Unraised", 9460, null);
        try {
            // Speed's pool level is 3 (amplifier 2): Speed I gains the one level bonus, Speed III none.
            witness.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 200, 0));
            assertEquals(1, witness.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
            witness.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 400, 2));
            assertEquals(2, witness.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
            // Poison is a harmful effect, so it keeps its level of 0.
            witness.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0));
            assertEquals(0, witness.getEffect(MobEffects.POISON).getAmplifier());
            // A player who is not a witness gets no raise.
            plain.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 200, 0));
            assertEquals(0, plain.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
        } finally {
            done(witness, plain);
        }
    }

    @Test
    void theWingsGlideInTheAirUntilTheirFlightIsOff() throws Exception {
        ServerPlayer player = wearer("Glider", 9600, null);
        ItemStack wings = new ItemStack(ModRegistry.ICARUS.get());
        try {
            // Without the wings equipped, the player cannot start gliding.
            assertFalse(player.tryToStartFallFlying());
            CuriosApi.equip(player, "back", wings);
            assertTrue(player.tryToStartFallFlying());
            TestHost.act("tick 5");
            assertTrue(player.isFallFlying());
            // Five ticks into the glide the player is falling, so the glide came from the wings
            // and not from some upward push.
            assertTrue(player.getDeltaMovement().y < 0);
            // Switching flight off on the equipped stack ends the glide on the next tick and stops
            // it starting again.
            IcarusFlight.toggle(wings);
            TestHost.act("tick 1");
            assertFalse(player.isFallFlying());
            assertFalse(player.tryToStartFallFlying());
        } finally {
            done(player);
        }
    }

    @Test
    void caelusDenyingFlightGroundsTheWings() throws Exception {
        ServerPlayer player = wearer("Grounded", 9650, null);
        // Looks up Caelus's fall-flying attribute by id. orElseThrow fails the test if Caelus has
        // not registered it.
        var flight = player.getAttribute(BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.fromNamespaceAndPath("caelus", "fall_flying")).orElseThrow());
        try {
            assertTrue(OptionalCompatState.CAELUS.enabled());
            CuriosApi.equip(player, "back", new ItemStack(ModRegistry.ICARUS.get()));
            assertTrue(player.tryToStartFallFlying());
            // A base value of -1 denies flight through Caelus. The wings already equipped stop
            // gliding after one tick.
            flight.setBaseValue(-1);
            TestHost.act("tick 1");
            assertFalse(player.isFallFlying());
            assertFalse(player.tryToStartFallFlying());
        } finally {
            done(player);
        }
    }

    @Test
    void witnessAbsorptionIsTakenBackWhenTheDiaryComesOff() throws Exception {
        ServerPlayer player = wearer("Reclaim", 9700, TravailAspect.FAR_REACH);
        try {
            player.hurt(TestHost.source(DamageTypes.MAGIC, null), 7);
            float granted = player.getAbsorptionAmount();
            // Absorption taken by something else leaves the grant only what is left.
            player.setAbsorptionAmount(granted - 1);
            TestHost.act("tick 1");
            assertEquals(granted - 1, WitnessAbsorption.balance(player), 1e-3);
            // Empties slot 0 of the travel_diary curio slot. After the next tick the remaining
            // grant is removed from absorption and the balance is zero.
            CuriosApi.getCuriosInventory(player).orElseThrow().getStacksHandler("travel_diary").orElseThrow().getStacks().setStackInSlot(0, ItemStack.EMPTY);
            TestHost.act("tick 1");
            assertEquals(0, player.getAbsorptionAmount(), 1e-3);
            assertEquals(0, WitnessAbsorption.balance(player), 1e-3);
        } finally {
            done(player);
        }
    }

    @Test
    void carryingGoldenAgeCountsAsGold() throws Exception {
        ServerPlayer player = wearer("Gold", 9500, null);
        try {
            // Before Golden Age is carried, the check with true fails. After it is only put in the
            // inventory, the same check passes.
            assertFalse(FarReachEquipment.equipped(player, true));
            player.getInventory().add(new ItemStack(ModRegistry.GOLDEN_AGE.get()));
            assertTrue(FarReachEquipment.equipped(player, true));
        } finally {
            done(player);
        }
    }
}
