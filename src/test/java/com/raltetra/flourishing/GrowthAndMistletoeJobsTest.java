/*
 * Runs the Everlasting Flower and Mistletoe on the shared test host. It covers crop growth around
 * a wearer, the sneaking toggle, the Witness damage bonus inside a flower biome, and a queued
 * repeat hit dropped when the flower leaves its slot. It also covers Mistletoe's strength and
 * expiry damage on a mob, and a master farmer's fixed-price Mistletoe trade. Tests use separate
 * spots far apart, near x 30008, 31008, 32008 and 33000, so their chunks, biomes and blocks do not
 * overlap. Expected numbers are computed from the same config values the code reads, and every
 * finally block restores configs and discards what was spawned.
 */
package com.raltetra.flourishing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.TravailAspect;
import com.raltetra.api.TravailJourneyApi;
import com.raltetra.config.FlourishingGrowthConfig;
import com.raltetra.config.FlourishingItemsConfig;
import com.raltetra.journey.JourneyOperations;
import com.raltetra.registry.ModRegistry;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** The Everlasting Flower and Mistletoe, as the host runs them. */
class GrowthAndMistletoeJobsTest {
    /** A zombie's 2 armour takes 1.6% of any hit above 3.2. */
    private static final float ARMOUR = 0.984F;

    /**
     * Makes a fresh player at the centre of block (x, z) at height 64 and loads its chunk first;
     * for example, x >> 4 turns 30008 into chunk 1875. It then puts on a diary and ticks once
     * before returning.
     */
    private static ServerPlayer wearer(String name, int x, int z) throws Exception {
        var host = TestHost.host();
        ServerPlayer player = new ServerPlayer(host.server(), host.server().overworld(), name);
        player.setPos(x + 0.5, 64, z + 0.5);
        host.server().overworld().loadChunk(x >> 4, z >> 4);
        host.server().overworld().addFreshEntity(player);
        CuriosApi.equip(player, "travel_diary", new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
        TestHost.act("tick 1");
        return player;
    }

    private static Mob zombie(double x, double z) throws Exception {
        ServerLevel level = TestHost.host().server().overworld();
        Mob mob = EntityType.ZOMBIE.create(level);
        mob.setPos(x, 64, z);
        level.addFreshEntity(mob);
        return mob;
    }

    /**
     * Reads a crop's growth stage; the cast throws ClassCastException if the block there is not a
     * CropBlock.
     */
    private static int age(BlockPos pos) throws Exception {
        var state = TestHost.host().server().overworld().getBlockState(pos);
        return ((CropBlock) state.getBlock()).getAge(state);
    }

    @Test
    void theEverlastingFlowerGrowsCropsAroundItsWearer() throws Exception {
        ServerPlayer player = wearer("Gardener", 30008, 508);
        // Two blocks from the wearer at x 30008, inside the 8-block radius; far is twelve blocks
        // away, outside it.
        BlockPos near = new BlockPos(30010, 64, 508);
        BlockPos far = new BlockPos(30020, 64, 508);
        try {
            TestHost.act("block 30010 64 508 minecraft:wheat");
            TestHost.act("block 30020 64 508 minecraft:wheat");
            CuriosApi.equip(player, "curio", new ItemStack(ModRegistry.EVERLASTING_FLOWER.get()));
            TestHost.act("tick 1000");
            // Within the 8-block radius the crop takes extra random ticks; outside it, none.
            assertTrue(age(near) > 0, TestHost.act("blockinfo 30010 64 508"));
            assertEquals(0, age(far));
        } finally {
            player.discard();
        }
    }

    @Test
    void aSneakingUseSwitchesGrowthOffOnTheStack() throws Exception {
        ServerPlayer player = TestHost.host().player();
        ItemStack flower = new ItemStack(ModRegistry.EVERLASTING_FLOWER.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, flower);
        try {
            TestHost.act("sneak on");
            // The host's reply to the sneaking use reports the toggle, and the stack itself then
            // reads as disabled.
            assertTrue(TestHost.act("use").contains("growth disabled"));
            assertFalse(EverlastingFlower.growthEnabled(flower));
        } finally {
            // Sneaking and the hand are reset here because the player is shared with other tests.
            TestHost.act("sneak off");
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
    }

    @Test
    void theFlowerUnderWitnessAddsItsBonusOnlyInAFlowerBiome() throws Exception {
        ServerPlayer player = wearer("Florist", 31008, 508);
        Mob inside = zombie(31009, 508);
        Mob outside = zombie(31040, 508);
        ServerLevel level = TestHost.host().server().overworld();
        try {
            // Only the chunk holding the wearer and the near zombie (31008 >> 4 = 1938) becomes
            // flower_forest. The outside zombie at x 31040 lies in chunk 1940, which keeps its
            // biome.
            level.loadChunk(31008 >> 4, 508 >> 4).setBiome(level.registryAccess().registryOrThrow(Registries.BIOME)
                    .getHolder(ResourceLocation.withDefaultNamespace("flower_forest")).orElseThrow());
            // Forcing the Witness override reaches the Witness bonus without completing a journey.
            TravailJourneyApi.setOverride(player, TravailAspect.FLOURISHING, JourneyOperations.Override.WITNESS);
            CuriosApi.equip(player, "curio", new ItemStack(ModRegistry.EVERLASTING_FLOWER.get()));
            // A base of 10 keeps the expected damage simple to trace.
            player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(10);
            player.attack(inside);
            double bonus = FlourishingGrowthConfig.flower("witness.damageBonus");
            // 20 health less the boosted hit after armour: a bonus of 0.5, for example, gives 10 ×
            // 1.5 × 0.984 = 14.76, leaving 5.24.
            assertEquals(20 - 10 * (1 + bonus) * ARMOUR, inside.getHealth(), 1e-3);
            // Moving the wearer to x 31040.5 puts it in chunk 1940, outside the flower biome, so
            // the second hit gets no bonus.
            player.setPos(31040.5, 64, 508.5);
            player.invulnerableTime = 0;
            player.attack(outside);
            // Without the bonus only armour reduces the hit: 20 − 9.84 = 10.16.
            assertEquals(20 - 10 * ARMOUR, outside.getHealth(), 1e-3);
        } finally {
            inside.discard();
            outside.discard();
            player.discard();
        }
    }

    @Test
    void takingTheFlowerOffDropsTheRepeatItQueued() throws Exception {
        ServerPlayer player = wearer("Repeater", 32008, 508);
        Mob mob = zombie(32009, 508);
        var chance = FlourishingItemsConfig.NUMBERS.get("everlasting_flower.witness.repeatChance");
        double was = chance.get();
        // A chance of 1.0 makes every landed hit queue a repeat; the old value is put back in the
        // finally block.
        chance.set(1.0);
        try {
            TravailJourneyApi.setOverride(player, TravailAspect.FLOURISHING, JourneyOperations.Override.WITNESS);
            CuriosApi.equip(player, "curio", new ItemStack(ModRegistry.EVERLASTING_FLOWER.get()));
            player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(4);
            player.attack(mob);
            // Health after the first hit is the baseline that a repeat would lower.
            float health = mob.getHealth();
            // The landed hit queued its repeat for the next tick; the flower leaves its slot first
            // (and is worn again before the repeat would come).
            CuriosApi.getCuriosInventory(player).orElseThrow().getStacksHandler("curio").orElseThrow().getStacks()
                    .setStackInSlot(0, ItemStack.EMPTY);
            // A fresh flower is worn again, so if a repeat were still pending, the flower's
            // absence on the next tick could not be what stops it.
            CuriosApi.equip(player, "curio", new ItemStack(ModRegistry.EVERLASTING_FLOWER.get()));
            // Two ticks pass the tick on which the queued repeat would land.
            TestHost.act("tick 2");
            assertEquals(health, mob.getHealth(), 1e-3);
        } finally {
            chance.set(was);
            mob.discard();
            player.discard();
        }
    }

    @Test
    void mistletoeOnAMobStrengthensItAndHurtsItWhenItRunsOut() throws Exception {
        ServerPlayer player = TestHost.host().player();
        Mob mob = zombie(player.getX() + 2, player.getZ());
        // A stack of two lets the check below see exactly one used.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModRegistry.MISTLETOE.get(), 2));
        try {
            assertTrue(TestHost.act("interact " + mob.getId()).contains("CONSUME"));
            assertEquals(1, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());
            // One application puts the mob at Mistletoe level 1.
            assertEquals(1, Mistletoe.level(mob));
            // Its hits land harder by the per-level bonus.
            float health = player.getHealth();
            // The timer is zeroed so vanilla's post-hit immunity does not swallow this hit.
            player.invulnerableTime = 0;
            player.hurt(mob.level().damageSources().mobAttack(mob), 5);
            // The hit is raised by one level of bonus: with a bonus of 0.2, for example, 5 × 1.2 =
            // 6 is taken.
            assertEquals(health - 5 * (1 + FlourishingGrowthConfig.mistletoe("damageBonusPerLevel")), player.getHealth(), 1e-3);
            // Full health is restored because the player is shared with other tests.
            player.setHealth(player.getMaxHealth());
            // When it runs out, the mob takes a share of its maximum health as magic damage.
            TestHost.act("tick " + (int) (FlourishingGrowthConfig.mistletoe("durationSeconds") * 20 + 1));
            assertEquals(0, Mistletoe.level(mob));
            // This is a zombie's 20 maximum health less one level's share: with 0.25 per level, 20
            // × 0.75 = 15 remains.
            assertEquals(20 * (1 - FlourishingGrowthConfig.mistletoe("expiryDamagePerLevel")), mob.getHealth(), 1e-3);
        } finally {
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            mob.discard();
        }
    }

    @Test
    void aFarmerWhoBecameAMasterOffersOneMistletoeAtItsFixedPrice() throws Exception {
        ServerLevel level = TestHost.host().server().overworld();
        Villager farmer = EntityType.VILLAGER.create(level);
        // Starts at level 4, below master, and is added at x 33000, apart from the other tests.
        farmer.setVillagerData(new VillagerData(VillagerProfession.FARMER, 4));
        farmer.setPos(33000, 64, 508);
        level.addFreshEntity(farmer);
        try {
            // Its offers were drawn below master level, so the master pool's listing never reached them:
            // each getOffers (MistletoeTradeMixin) keeps exactly one Mistletoe offer.
            farmer.getOffers();
            farmer.setVillagerData(new VillagerData(VillagerProfession.FARMER, 5));
            // Read once after the promotion and again below; together the reads must still leave a
            // single Mistletoe offer.
            farmer.getOffers();
            List<MerchantOffer> mistletoe = farmer.getOffers().stream().filter(offer -> offer.getResult().is(ModRegistry.MISTLETOE.get())).toList();
            assertEquals(1, mistletoe.size());
            MerchantOffer offer = mistletoe.getFirst();
            // A discount (as a villager's gossip gives) leaves the price fixed.
            offer.addToSpecialPriceDiff(-32);
            assertTrue(offer.getCostA().is(Items.BONE_MEAL));
            assertEquals(64, offer.getCostA().getCount());
            assertTrue(offer.getCostB().is(Items.GOLDEN_APPLE));
            assertEquals(1, offer.getCostB().getCount());
        } finally {
            farmer.discard();
        }
    }
}
