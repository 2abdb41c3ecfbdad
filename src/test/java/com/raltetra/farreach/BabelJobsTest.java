/*
 * Tests the Tower of Babel and the effects around it on the shared TestHost server: how mobs pick
 * targets, leatherworker prices and restocks, buying the tower, and absorption from the witness
 * grant. Each test places its own players and mobs at its own x position, players at z 700 and
 * mobs at z 702. Game time only moves through TestHost.act tick commands. Every test ends in a
 * finally block that calls done, so its entities are removed even when an assertion fails.
 */
package com.raltetra.farreach;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.TravailAspect;
import com.raltetra.api.TravailJourneyApi;
import com.raltetra.config.FarReachRelicsConfig;
import com.raltetra.journey.JourneyOperations;
import com.raltetra.registry.ModRegistry;
import com.raltetra.registry.RegisteredItems;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** The Tower of Babel: mobs leave its carrier alone until hurt, and a master leatherworker's trades. */
class BabelJobsTest {
    /**
     * Builds a player at (x, 64, 700), puts it in the overworld, equips the diary in the
     * travel_diary curio slot and runs one tick. The witness override is set only after that tick,
     * and a null witness leaves the player with no override.
     */
    private static ServerPlayer player(String name, int x, TravailAspect witness) throws Exception {
        var host = TestHost.host();
        ServerPlayer player = new ServerPlayer(host.server(), host.server().overworld(), name);
        player.setPos(x, 64, 700);
        host.server().overworld().addFreshEntity(player);
        CuriosApi.equip(player, "travel_diary", new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
        TestHost.act("tick 1");
        if (witness != null) TravailJourneyApi.setOverride(player, witness, JourneyOperations.Override.WITNESS);
        return player;
    }

    /**
     * Mobs go two blocks along z from the players. A test that spawns at its player's x plus two
     * places the mob right next to that player.
     */
    private static <T extends Mob> T spawn(EntityType<T> type, int x) throws Exception {
        ServerLevel level = TestHost.host().server().overworld();
        T mob = type.create(level);
        mob.setPos(x, 64, 702);
        level.addFreshEntity(mob);
        return mob;
    }

    /**
     * Level 5 is the master level, so the villager has the full leatherworker trade list that the
     * price and purchase tests read.
     */
    private static Villager leatherworker(int x) throws Exception {
        Villager villager = EntityType.VILLAGER.create(TestHost.host().server().overworld());
        villager.setVillagerData(new VillagerData(VillagerProfession.LEATHERWORKER, 5));
        villager.setPos(x, 64, 702);
        TestHost.host().server().overworld().addFreshEntity(villager);
        return villager;
    }

    /**
     * Discards each entity, then waits on the network registry's client side before the next test
     * starts.
     */
    private static void done(Entity... entities) {
        for (Entity entity : entities) entity.discard();
        NetworkRegistry.awaitClient();
    }

    @Test
    void aPiglinLeavesABabelCarrierAloneUntilHurtThenTargetsThem() throws Exception {
        ServerPlayer player = player("Carrier", 9600, null);
        Mob piglin = spawn(EntityType.PIGLIN, 9602);
        try {
            TestHost.act("tick 1");
            // Baseline before the tower: after one tick the piglin has already chosen this player.
            assertSame(player, piglin.getTarget());
            // Carrying the tower clears the target the piglin had and keeps it from choosing the carrier again.
            player.getInventory().add(new ItemStack(ModRegistry.TOWER_OF_BABEL.get()));
            TestHost.act("tick 2");
            assertNull(piglin.getTarget());
            // Hurting the piglin lifts the tower's protection. One tick later the piglin targets
            // the carrier again.
            player.attack(piglin);
            TestHost.act("tick 1");
            assertSame(player, piglin.getTarget());
        } finally {
            done(piglin, player);
        }
    }

    @Test
    void amongAllThingsProtectsItsBearerFromEveryMobEvenAfterAHit() throws Exception {
        ServerPlayer player = player("Peaceful", 9700, null);
        Mob piglin = spawn(EntityType.PIGLIN, 9702);
        Mob zombie = spawn(EntityType.ZOMBIE, 9703);
        try {
            // The effect lasts 600 ticks, which covers the whole test. The player both provokes
            // the piglin and is set as the zombie's target by hand, so the two null checks show
            // that the effect beats both ways of gaining a target.
            player.addEffect(new MobEffectInstance(ModRegistry.AMONG_ALL_THINGS, 600));
            player.attack(piglin);
            zombie.setTarget(player);
            TestHost.act("tick 1");
            assertNull(piglin.getTarget());
            assertNull(zombie.getTarget());
        } finally {
            done(piglin, zombie, player);
        }
    }

    @Test
    void aMaliceCarrierTradesAtTheBabelPriceWhileTheTowerKeepsItsOwn() throws Exception {
        ServerPlayer player = player("Buyer", 9800, null);
        Villager villager = leatherworker(9802);
        try {
            player.getInventory().add(new ItemStack(ModRegistry.TOWER_OF_BABEL.get()));
            // Opening the trade screen is what applies the Babel prices.
            villager.mobInteract(player, InteractionHand.MAIN_HAND);
            double factor = FarReachRelicsConfig.value("babel.priceFactor");
            for (MerchantOffer offer : villager.getOffers()) {
                // The tower's own offer always costs 1. Any other offer costs its base count times
                // the factor, rounded up and never below 1. With a factor of 0.5, a base of 9
                // becomes ceil(4.5) = 5 and a base of 1 becomes ceil(0.5) = 1.
                int expected = offer.getResult().is(ModRegistry.TOWER_OF_BABEL.get()) ? 1
                        : Math.max(1, (int) Math.ceil(offer.getBaseCostA().getCount() * factor));
                // The message names the offer's result item, so a failure shows which trade was
                // mispriced.
                assertEquals(expected, offer.getCostA().getCount(), offer.getResult().toString());
            }
            // Ending the trade takes the Babel prices off again.
            player.closeContainer();
            for (MerchantOffer offer : villager.getOffers()) assertEquals(offer.getBaseCostA().getCount(), offer.getCostA().getCount());
        } finally {
            done(villager, player);
        }
    }

    @Test
    void aWitnessCarrierOrOneWhoHurtTheVillagerPaysTheFullPrice() throws Exception {
        // Two ways of losing the discount are tested side by side: the witness carrier has the Far
        // Reach witness override, and the rough buyer has none but hurts its villager first.
        ServerPlayer witness = player("WitnessBuyer", 9900, TravailAspect.FAR_REACH);
        ServerPlayer rough = player("RoughBuyer", 9950, null);
        Villager first = leatherworker(9902);
        Villager second = leatherworker(9952);
        try {
            witness.getInventory().add(new ItemStack(ModRegistry.TOWER_OF_BABEL.get()));
            rough.getInventory().add(new ItemStack(ModRegistry.TOWER_OF_BABEL.get()));
            // One point of player-attack damage is enough to count as hurting the villager. This
            // happens before the trade opens.
            second.hurt(rough.level().damageSources().playerAttack(rough), 1);
            first.mobInteract(witness, InteractionHand.MAIN_HAND);
            second.mobInteract(rough, InteractionHand.MAIN_HAND);
            for (Villager villager : new Villager[] {first, second}) {
                for (MerchantOffer offer : villager.getOffers()) assertEquals(offer.getBaseCostA().getCount(), offer.getCostA().getCount());
            }
        } finally {
            done(first, second, witness, rough);
        }
    }

    @Test
    void aVillagerNearAMaliceCarrierRestocksPastMinecraftsTwoADay() throws Exception {
        ServerPlayer player = player("Restocker", 10050, null);
        Villager villager = leatherworker(10052);
        ServerLevel level = TestHost.host().server().overworld();
        // The current day time is saved so the finally block can put it back for later tests.
        long dayTime = level.getDayTime();
        try {
            player.getInventory().add(new ItemStack(ModRegistry.TOWER_OF_BABEL.get()));
            // The next day's work hours, when the villager works (and restocks) at its job site.
            level.setDayTime(Math.floorDiv(dayTime, 24000L) * 24000L + 26000L);
            MerchantOffer offer = villager.getOffers().get(0);
            // Minecraft allows a second restock only 2400 ticks after the first, and no third that day.
            for (int restock = 0; restock < 3; restock++) {
                // One use leaves the offer needing a restock. Each round then waits for a restock
                // to clear it.
                offer.increaseUses();
                // Each round waits the configured restock period, turned into ticks, plus 300 more
                // ticks.
                TestHost.act("tick " + (FarReachRelicsConfig.ticks("babel.restockSeconds") + 300));
                // The message names the round. A failure at restock 2 means the third restock of
                // the day did not happen.
                assertTrue(!offer.needsRestock(), "restock " + restock);
            }
        } finally {
            level.setDayTime(dayTime);
            done(villager, player);
        }
    }

    @Test
    void aMasterLeatherworkerSellsTheTowerForASaddleAndAGoatHorn() throws Exception {
        ServerPlayer player = player("Collector", 10000, null);
        Villager villager = leatherworker(10002);
        try {
            // Exactly one offer on the master leatherworker sells the tower.
            assertEquals(1, villager.getOffers().stream().filter(offer -> RegisteredItems.is(offer.getResult(), ModRegistry.TOWER_OF_BABEL)).count());
            villager.mobInteract(player, InteractionHand.MAIN_HAND);
            var menu = player.containerMenu;
            menu.setCarried(new ItemStack(Items.SADDLE));
            // In the merchant menu, slots 0 and 1 take the payment and slot 2 holds the result.
            // Clicking with an item carried places it in that slot.
            menu.clicked(0, 0, ClickType.PICKUP, player);
            menu.setCarried(new ItemStack(Items.GOAT_HORN));
            menu.clicked(1, 0, ClickType.PICKUP, player);
            // Nothing is carried once the horn is placed, so clicking the result slot picks up the
            // tower.
            menu.clicked(2, 0, ClickType.PICKUP, player);
            assertTrue(RegisteredItems.is(menu.getCarried(), ModRegistry.TOWER_OF_BABEL));
            // Both payment slots end up empty, so the saddle and the horn were both spent.
            assertTrue(menu.getSlot(0).getItem().isEmpty() && menu.getSlot(1).getItem().isEmpty());
        } finally {
            done(villager, player);
        }
    }

    @Test
    void absorptionAHitTakesComesOffTheWitnessGrant() throws Exception {
        ServerPlayer player = player("Spent", 10100, TravailAspect.FAR_REACH);
        Mob zombie = spawn(EntityType.ZOMBIE, 10102);
        try {
            DamageSource source = zombie.level().damageSources().mobAttack(zombie);
            // The first hit of 8 gives the witness player absorption, and its amount is recorded
            // as the grant.
            player.hurt(source, 8);
            float granted = player.getAbsorptionAmount();
            // Clearing the hurt cooldown lets the second hit land instead of being ignored.
            player.invulnerableTime = 0;
            player.hurt(source, 2);
            // The 2 points of the second hit come out of the granted absorption, and the tracked
            // balance drops by exactly that amount.
            assertEquals(granted - 2, WitnessAbsorption.balance(player), 1e-3);
        } finally {
            done(zombie, player);
        }
    }
}
