/*
 * Runs the Boundless items end to end against the shared TestHost server. Each test builds its own
 * players, mobs or blocks at a separate x coordinate, from 9000 to 9800. It drives the server with
 * TestHost.act commands such as "tick N", "shoot" or "craft". It then checks the outcome through
 * TimeStopManager, DreamState, health, abilities, inventories and captured packets. Any config
 * number or static packet receiver a test changes is saved first and put back in finally, because
 * the host, the config and the receivers are shared by every test.
 */
package com.raltetra.boundless;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.TravailAspect;
import com.raltetra.api.TravailJourneyApi;
import com.raltetra.boundless.dream.DreamState;
import com.raltetra.boundless.timestop.TimeStopManager;
import com.raltetra.config.BoundlessItemsConfig;
import com.raltetra.journey.JourneyOperations;
import com.raltetra.network.BoundlessPacket;
import com.raltetra.network.PrinceFlightPacket;
import com.raltetra.network.TimeStopPacket;
import com.raltetra.registry.ModRegistry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

class BoundlessJobsTest {
    /** A connected Star Voice wearer at x, with a zombie three blocks away, in the given phase. */
    private static ServerPlayer wearer(String name, double x, Mob mob, JourneyOperations.Override phase) throws Exception {
        var host = TestHost.host();
        ServerLevel level = host.server().overworld();
        ServerPlayer player = new ServerPlayer(host.server(), level, name);
        // Gives the new player a packet listener as its connection, which the tests that read
        // client-bound packets depend on.
        player.connection = new ServerGamePacketListenerImpl(player);
        player.setPos(x, 64, 8);
        level.addFreshEntity(player);
        mob.setPos(x + 3, 64, 8);
        level.addFreshEntity(mob);
        CuriosApi.equip(player, "travel_diary", new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
        CuriosApi.equip(player, "charm", new ItemStack(ModRegistry.STAR_VOICE.get()));
        TestHost.act("tick 1");
        TravailJourneyApi.setOverride(player, TravailAspect.BOUNDLESS, phase);
        return player;
    }

    @Test
    void aWitnessHitFreezesTheMobButNotTheWearerUntilTheFieldEndsAndTheClientSeesTheField() throws Exception {
        ServerLevel level = TestHost.host().server().overworld();
        Mob mob = EntityType.ZOMBIE.create(level);
        ServerPlayer player = wearer("Witness", 9000, mob, JourneyOperations.Override.WITNESS);
        // The NUMBERS map holds the config spec value itself, so casting it to DoubleValue lets
        // the test set it. The value read here is restored in finally.
        var chance = (ModConfigSpec.DoubleValue) BoundlessItemsConfig.NUMBERS.get("star.witnessChance");
        double before = chance.get();
        List<TimeStopPacket> received = new ArrayList<>();
        var previous = TimeStopPacket.receiver;
        // Swapping the static receiver captures every TimeStopPacket the client would get. The
        // previous receiver is put back in finally.
        TimeStopPacket.receiver = received::add;
        try {
            // A chance of 1.0 makes the witness roll succeed, so the single attack below opens a
            // field.
            chance.set(1.0);
            player.attack(mob);
            assertEquals(1, TimeStopManager.fields(level).size());
            // These tick counts are the baseline: a frozen mob's count stays put while the ally's
            // count rises by one per server tick.
            int mobTicks = mob.tickCount, playerTicks = player.tickCount;
            TestHost.act("tick 5");
            // The mob's ticks are skipped; the wearer, the field's ally, goes on.
            assertEquals(mobTicks, mob.tickCount);
            assertEquals(playerTicks + 5, player.tickCount);
            // Captured packets are read only after awaiting the client, so the list holds the
            // packets sent during the ticks above.
            NetworkRegistry.awaitClient();
            // The last packet is the newest state, and its first view is the field just opened.
            // The field is centred on the wearer and lists the wearer as an ally.
            TimeStopPacket.View view = received.getLast().fields().getFirst();
            assertTrue(view.allies().contains(player.getUUID()));
            assertEquals(player.position(), view.center());

            // Five of the field's ticks have already run, so this runs the rest. For example, a
            // duration of 60 means 55 more ticks, after which no field is left.
            TestHost.act("tick " + (BoundlessItemsConfig.ticks("star.witnessDuration") - 5));
            assertTrue(TimeStopManager.fields(level).isEmpty());
            TestHost.act("tick 1");
            // One tick after the field ends moves the mob's count up by exactly one, so it resumes
            // from the value it was frozen at.
            assertEquals(mobTicks + 1, mob.tickCount);
        } finally {
            chance.set(before);
            TimeStopPacket.receiver = previous;
            // Discarding both entities keeps them out of the shared level for later tests.
            mob.discard();
            player.discard();
        }
    }

    @Test
    void aMaliceWearerHitByAMobStopsTime() throws Exception {
        var host = TestHost.host();
        ServerLevel level = host.server().overworld();
        Mob mob = EntityType.ZOMBIE.create(level);
        ServerPlayer player = wearer("Malice", 9100, mob, JourneyOperations.Override.MALICE);
        var chance = (ModConfigSpec.DoubleValue) BoundlessItemsConfig.NUMBERS.get("star.maliceChance");
        double before = chance.get();
        try {
            chance.set(1.0);
            // The damage source has the mob as both its direct and its causing entity, so the
            // wearer is hit by a mob. A true result means the hit landed, and with the chance at
            // 1.0 the Malice roll freezes the attacker at once.
            assertTrue(player.hurt(level.damageSources().source(DamageTypes.GENERIC, mob, mob), 2));
            assertTrue(TimeStopManager.frozen(mob));
            assertFalse(TimeStopManager.frozen(player));
            // After star.maliceDuration ticks the field is over and the mob is no longer frozen.
            TestHost.act("tick " + BoundlessItemsConfig.ticks("star.maliceDuration"));
            assertFalse(TimeStopManager.frozen(mob));
        } finally {
            chance.set(before);
            mob.discard();
            player.discard();
        }
    }

    @Test
    void theDreamEndsAfterItsDurationLandsTheDreamerInItsOldGameModeAndCastsAgainAfterItsCooldown() throws Exception {
        var host = TestHost.host();
        ServerPlayer dreamer = new ServerPlayer(host.server(), host.server().overworld(), "Sleeper");
        dreamer.setPos(9200.5, 64, 8.5);
        host.server().overworld().addFreshEntity(dreamer);
        dreamer.connection = new ServerGamePacketListenerImpl(dreamer);
        List<BoundlessPacket> received = new ArrayList<>();
        List<BoundlessPacket.Message> told = new ArrayList<>();
        // Both static receivers are saved: one collects the dream state packets and the other
        // collects the chat messages about the skill.
        var previous = BoundlessPacket.receiver;
        var previousMessage = BoundlessPacket.Message.receiver;
        BoundlessPacket.receiver = received::add;
        BoundlessPacket.Message.receiver = told::add;
        try {
            CuriosApi.equip(dreamer, "travel_diary", new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
            CuriosApi.equip(dreamer, "curio", new ItemStack(ModRegistry.FREE_AND_EASY_WANDERING.get()));
            // The cast goes through sendToServer as if it came from the client, and it is handled
            // on the next tick.
            NetworkRegistry.sendToServer(dreamer, new BoundlessPacket.Cast(BoundlessPacket.Skill.DREAM));
            TestHost.act("tick 1");
            assertTrue(DreamState.active(dreamer));
            // The spectator drifts away; waking brings the body back near where the dream began.
            dreamer.setPos(9240, 80, 40);
            // With the cast's own tick, dream.duration - 1 ticks have now run, and the dream is
            // still going.
            TestHost.act("tick " + (BoundlessItemsConfig.ticks("dream.duration") - 2));
            assertTrue(DreamState.active(dreamer));
            // The host's world has no ground, so no spot is safe: the search runs out (within its
            // per-tick budget of steps and wall time) and lands on the anchor.
            // The ticks run since the cast, its own included.
            int counted = BoundlessItemsConfig.ticks("dream.duration") - 1;
            // Ticks until the dream ends, up to 400 ticks, so a dream that never ends fails the
            // asserts below instead of hanging. counted grows by one per tick. For example, with a
            // duration of 200, counted starts at 199 and reads 203 if the dream ends four ticks
            // later.
            for (int i = 0; i < 400 && DreamState.active(dreamer); i++, counted++) TestHost.act("tick 1");
            NetworkRegistry.awaitClient();
            assertFalse(DreamState.active(dreamer));
            // The dreamer is back in survival, the mode it held before casting.
            assertEquals(GameType.SURVIVAL, dreamer.gameMode.getGameModeForPlayer());
            // The body is back at the spot where the cast began, not at the place it drifted to.
            assertEquals(new Vec3(9200.5, 64, 8.5), dreamer.position());
            // The last dream packet sent to the client reports the dream as inactive.
            assertFalse(received.getLast().active());
            // A cast during the cooldown is told what is left of it; once that has passed, the dream casts again.
            NetworkRegistry.sendToServer(dreamer, new BoundlessPacket.Cast(BoundlessPacket.Skill.DREAM));
            TestHost.act("tick 1");
            NetworkRegistry.awaitClient();
            // The cooldown runs from the first cast. For example, a cooldown of 600 with counted
            // at 203 leaves 397 ticks.
            int left = BoundlessItemsConfig.ticks("dream.cooldown") - counted;
            // The list must hold exactly this one countdown message, so the first cast and the
            // waking sent none.
            assertEquals(List.of(new BoundlessPacket.Message(BoundlessPacket.Skill.DREAM, "message.the_long_travail.dream.countdown", left)), told);
            // After the remaining cooldown ticks, the next cast, handled on the following tick,
            // starts the dream again.
            TestHost.act("tick " + left);
            NetworkRegistry.sendToServer(dreamer, new BoundlessPacket.Cast(BoundlessPacket.Skill.DREAM));
            TestHost.act("tick 1");
            assertTrue(DreamState.active(dreamer));
        } finally {
            BoundlessPacket.receiver = previous;
            BoundlessPacket.Message.receiver = previousMessage;
            dreamer.discard();
        }
    }

    @Test
    void aLorentzArrowFliesWithoutGravityPiercesAndGetsItsHeadshotBonus() throws Exception {
        var host = TestHost.host();
        ServerLevel level = host.server().overworld();
        // Uses the host's shared player; the "goto" command below moves that player to this test's
        // spot.
        ServerPlayer archer = host.player();
        TestHost.act("goto 9300 64 8");
        Mob near = EntityType.SKELETON.create(level), far = EntityType.SKELETON.create(level);
        near.setPos(9303, 64, 8);
        far.setPos(9306, 64, 8);
        level.addFreshEntity(near);
        level.addFreshEntity(far);
        ItemStack bracelet = new ItemStack(ModRegistry.LORENTZ_FANTASY.get());
        // The critical chance is saved here and restored in finally, like the other config
        // numbers.
        var critical = (ModConfigSpec.DoubleValue) BoundlessItemsConfig.NUMBERS.get("lorentz.critical");
        double before = critical.get();
        try {
            CuriosApi.equip(archer, "travel_diary", new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
            assertTrue(CuriosApi.equip(archer, "bracelet", bracelet));
            // The Malice phase adds lorentz.damage to the arrow's hit, as the expected damage
            // below shows.
            TravailJourneyApi.setOverride(archer, TravailAspect.BOUNDLESS, JourneyOperations.Override.MALICE);
            // No critical roll, so the damage is the arrow's and the bonuses' alone.
            critical.set(0.0);
            TestHost.act("tick 1");
            String shot = TestHost.act("shoot");
            // The "shoot" reply carries the arrow's entity id between the first '#' and the next
            // space, and that id is looked up in the level.
            AbstractArrow arrow = (AbstractArrow) level.getEntity(Integer.parseInt(shot.split("#")[1].split(" ")[0]));
            // The bracelet's arrow flies with gravity off and pierces one target.
            assertTrue(arrow.isNoGravity());
            assertEquals(1, arrow.getPierceLevel());
            // Three ticks give the arrow time to reach both skeletons, three and six blocks ahead.
            TestHost.act("tick 3");
            // A speed-3 arrow deals 6, plus the Malice damage and headshot bonuses; it pierces the
            // first skeleton and hits the second at the same height.
            float hit = (float) (6 * (1 + BoundlessItemsConfig.get("lorentz.damage") + BoundlessItemsConfig.get("lorentz.headshot")));
            assertEquals(20 - hit, near.getHealth(), 1e-4);
            assertEquals(20 - hit, far.getHealth(), 1e-4);
            // With gravity off the arrow keeps the height it was shot at.
            assertEquals(64, arrow.getY());
        } finally {
            critical.set(before);
            bracelet.setCount(0);
            // The phase override is cleared so later tests that use the same shared player see no
            // Malice phase.
            TravailJourneyApi.clearOverride(archer, TravailAspect.BOUNDLESS);
            near.discard();
            far.discard();
        }
    }

    @Test
    void theProjectileWardTurnsAMobsArrowAwayFromAWitnessWearer() throws Exception {
        var host = TestHost.host();
        ServerLevel level = host.server().overworld();
        ServerPlayer wearer = new ServerPlayer(host.server(), level, "Warded");
        wearer.setPos(9400, 64, 8);
        level.addFreshEntity(wearer);
        Mob archer = EntityType.SKELETON.create(level);
        archer.setPos(9405, 64, 8);
        level.addFreshEntity(archer);
        try {
            CuriosApi.equip(wearer, "travel_diary", new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
            TestHost.act("tick 1");
            // Grants the wearer Witness for its Boundless identity, keyed by a test resource
            // location.
            TravailJourneyApi.grantWitness(wearer, TravailJourneyApi.identity(wearer, TravailAspect.BOUNDLESS), ResourceLocation.fromNamespaceAndPath("the_long_travail", "test"));
            AbstractArrow arrow = EntityType.ARROW.create(level);
            arrow.setOwner(archer);
            arrow.setPos(9404, 64, 8);
            // Aims the arrow along -x toward the wearer at speed 3 with no spread. It starts four
            // blocks away, so without the ward it would hit within the three ticks that follow.
            arrow.shoot(-1, 0, 0, 3.0F, 0.0F);
            level.addFreshEntity(arrow);
            TestHost.act("tick 3");
            // The arrow is gone and the wearer keeps its full 20 health, so the arrow never
            // struck.
            assertTrue(arrow.isRemoved());
            assertEquals(20, wearer.getHealth());
        } finally {
            archer.discard();
            wearer.discard();
        }
    }

    @Test
    void theLittlePrinceCarriedWithTheDiaryRaisesTheStepAndGrantsFlightUntilItIsGone() throws Exception {
        var host = TestHost.host();
        ServerLevel level = host.server().overworld();
        ServerPlayer player = new ServerPlayer(host.server(), level, "Prince");
        player.connection = new ServerGamePacketListenerImpl(player);
        player.setPos(9500, 64, 8);
        level.addFreshEntity(player);
        List<PrinceFlightPacket> received = new ArrayList<>();
        var previous = PrinceFlightPacket.receiver;
        // The receiver gets both the packet and its connection, and only the packet is kept.
        PrinceFlightPacket.receiver = (packet, connection) -> received.add(packet);
        // The stack is kept in a variable so setCount(0) can empty it in the inventory later.
        ItemStack prince = new ItemStack(ModRegistry.LITTLE_PRINCE.get());
        try {
            CuriosApi.equip(player, "travel_diary", new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
            // The prince is only carried in the main inventory, not equipped, while the diary is
            // worn.
            player.getInventory().add(prince);
            TestHost.act("tick 1");
            // The configured height plus the margin the step needs to clear a full block.
            assertEquals(BoundlessItemsConfig.get("prince.stepHeight") + 0.2, player.maxUpStep(), 1e-6);
            assertTrue(player.getAbilities().mayfly);
            NetworkRegistry.awaitClient();
            assertTrue(received.getLast().active());
            assertEquals(player.getUUID(), received.getLast().playerId());

            // Flying is turned on first, so the test also checks that losing the prince ends
            // active flight and not just the right to fly.
            player.getAbilities().flying = true;
            prince.setCount(0);
            TestHost.act("tick 1");
            // 0.6 is the vanilla player's own step height, so the raised step is fully undone.
            assertEquals(0.6, player.maxUpStep(), 1e-6);
            assertFalse(player.getAbilities().mayfly);
            assertFalse(player.getAbilities().flying);
            NetworkRegistry.awaitClient();
            assertFalse(received.getLast().active());
            // The final packet both marks flight inactive and carries the revoke flag.
            assertTrue(received.getLast().revoke());
        } finally {
            PrinceFlightPacket.receiver = previous;
            player.discard();
        }
    }

    @Test
    void breakingPoppiesDropsTheLittlePrinceAtItsGuaranteedCount() throws Exception {
        ServerLevel level = TestHost.host().server().overworld();
        var chance = (ModConfigSpec.DoubleValue) BoundlessItemsConfig.NUMBERS.get("prince.poppyChance");
        double before = chance.get();
        try {
            // No chance drop: only the guarantee of the 600th poppy.
            chance.set(0.0);
            TestHost.act("goto 9600 64 8");
            // Places and breaks a poppy 599 times at the same spot, and none of these breaks may
            // drop the prince.
            for (int i = 1; i < 600; i++) {
                TestHost.act("block 9601 64 8 minecraft:poppy");
                assertFalse(TestHost.act("break 9601 64 8").contains("little_prince"));
            }
            // The 600th poppy must break and drop exactly one little prince, leaving air behind.
            TestHost.act("block 9601 64 8 minecraft:poppy");
            String broken = TestHost.act("break 9601 64 8");
            assertTrue(broken.contains("broke minecraft:poppy: true"), broken);
            assertTrue(broken.contains("dropped 1 the_long_travail:little_prince"), broken);
            assertTrue(level.getBlockState(new BlockPos(9601, 64, 8)).is(Blocks.AIR));
        } finally {
            chance.set(before);
            // Removes every item entity in a small box around the poppy spot, including any
            // dropped prince, so nothing is left in the shared level.
            for (var entity : level.getEntitiesOfClass(ItemEntity.class, new AABB(new Vec3(9600, 63, 7), new Vec3(9603, 66, 10)), e -> true)) entity.discard();
        }
    }

    @Test
    void ancientStrangeTalesMovesAnEnchantmentOntoAToolAndACurseOnlyWithItsFilter() throws Exception {
        ServerPlayer player = TestHost.host().player();
        var inventory = player.getInventory();
        var enchantments = TestHost.host().server().registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        var efficiency = enchantments.getHolder(ResourceLocation.parse("efficiency")).orElseThrow();
        var vanishing = enchantments.getHolder(ResourceLocation.parse("vanishing_curse")).orElseThrow();
        // Empties the inventory so the tales land in slot 0 and stack() finds only the items given
        // here.
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) inventory.setItem(slot, ItemStack.EMPTY);
        TestHost.act("give the_long_travail:ancient_strange_tales");
        // Selects slot 0, where the tales sit, so the two enchant commands apply to the tales.
        TestHost.act("select 0");
        TestHost.act("enchant minecraft:efficiency 3");
        TestHost.act("enchant minecraft:vanishing_curse 1");
        TestHost.act("give minecraft:shears");
        // Two lapis are given because each of the two crafts below uses one.
        TestHost.act("give minecraft:lapis_lazuli 2");
        TestHost.act("give minecraft:honey_bottle");
        TestHost.act("give minecraft:fermented_spider_eye");

        // Lapis moves out of the tales; the honey bottle lets no curse through and leaves a bottle.
        String crafted = TestHost.act("craft the_long_travail:ancient_strange_tales minecraft:lapis_lazuli minecraft:honey_bottle minecraft:shears");
        assertTrue(crafted.contains("crafted 1 minecraft:shears"), crafted);
        // After the craft, the shears carry the efficiency that moved over, and the tales keep
        // only the curse.
        ItemStack shears = stack(player, Items.SHEARS), tales = stack(player, ModRegistry.ANCIENT_STRANGE_TALES.get());
        assertEquals(3, EnchantmentHelper.getItemEnchantmentLevel(efficiency, shears));
        assertEquals(0, EnchantmentHelper.getItemEnchantmentLevel(vanishing, shears));
        assertEquals(0, EnchantmentHelper.getItemEnchantmentLevel(efficiency, tales));
        assertEquals(1, EnchantmentHelper.getItemEnchantmentLevel(vanishing, tales));
        // The honey bottle leaves an empty glass bottle behind.
        assertFalse(stack(player, Items.GLASS_BOTTLE).isEmpty());

        // The fermented spider eye lets only the curse through.
        TestHost.act("craft the_long_travail:ancient_strange_tales minecraft:lapis_lazuli minecraft:fermented_spider_eye minecraft:shears");
        shears = stack(player, Items.SHEARS);
        assertEquals(3, EnchantmentHelper.getItemEnchantmentLevel(efficiency, shears));
        assertEquals(1, EnchantmentHelper.getItemEnchantmentLevel(vanishing, shears));
        assertEquals(0, EnchantmentHelper.getItemEnchantmentLevel(vanishing, stack(player, ModRegistry.ANCIENT_STRANGE_TALES.get())));
        // Clears the inventory again so later tests that use the shared player start empty.
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) inventory.setItem(slot, ItemStack.EMPTY);
    }

    @Test
    void aPistonEventInsideAFieldWaitsUntilTheFieldEnds() throws Exception {
        ServerLevel level = TestHost.host().server().overworld();
        Mob caster = EntityType.ZOMBIE.create(level);
        // The caster stands well away from the piston and the stone.
        caster.setPos(9700, 70, 20);
        level.addFreshEntity(caster);
        BlockPos piston = new BlockPos(9700, 64, 8), stone = piston.relative(Direction.EAST);
        var stoneState = BuiltInRegistries.BLOCK.get(ResourceLocation.parse("stone")).defaultBlockState();
        try {
            // Flag 3 updates the neighbours and sends the change to clients; the piston faces
            // east, toward the stone.
            level.setBlock(piston, Blocks.PISTON.defaultBlockState().setValue(PistonBaseBlock.FACING, Direction.EAST), 3);
            level.setBlock(stone, stoneState, 3);
            // Opens a field from the zombie at the game time now, centred two blocks east of the
            // stone, with 2 as its size, 5 ticks as its length (as in FrozenBlockJobsTest's
            // helper) and no allies.
            TimeStopManager.get(level).startCaster(caster, false, level.getGameTime(), new Vec3(9703.5, 64.5, 8.5), 2, 5, Set.of());
            // Queues the piston's block event, the path a vanilla piston takes to push.
            level.blockEvent(piston, Blocks.PISTON, 0, 0);
            // The stone stands inside the field: the push is held.
            assertEquals(stoneState, level.getBlockState(stone));
            // Six ticks outlast the five-tick field, and the held push then runs, moving the stone
            // one block east and leaving air where it was.
            TestHost.act("tick 6");
            assertTrue(TimeStopManager.fields(level).isEmpty());
            assertEquals(stoneState, level.getBlockState(stone.relative(Direction.EAST)));
            assertTrue(level.getBlockState(stone).is(Blocks.AIR));
        } finally {
            caster.discard();
            // Removes the piston and the pushed stone from the shared level.
            level.setBlock(piston, Blocks.AIR.defaultBlockState(), 3);
            level.setBlock(stone.relative(Direction.EAST), Blocks.AIR.defaultBlockState(), 3);
        }
    }

    @Test
    void aMasterFletcherSellsLorentzFantasyForDragonBreathAndAHead() throws Exception {
        ServerLevel level = TestHost.host().server().overworld();
        Villager fletcher = EntityType.VILLAGER.create(level);
        // Level 5 makes the fletcher a master, which gives it its master-level trades.
        fletcher.setVillagerData(new VillagerData(VillagerProfession.FLETCHER, 5));
        fletcher.setPos(9800, 64, 8);
        level.addFreshEntity(fletcher);
        try {
            // The listing BoundlessAcquisition added to the master pool (VillagerTradesEvent) makes the offer.
            List<MerchantOffer> lorentz = fletcher.getOffers().stream().filter(offer -> offer.getResult().is(ModRegistry.LORENTZ_FANTASY.get())).toList();
            // Exactly one offer sells the bracelet.
            assertEquals(1, lorentz.size());
            assertTrue(lorentz.getFirst().getBaseCostA().is(Items.DRAGON_BREATH));
            assertEquals(16, lorentz.getFirst().getBaseCostA().getCount());
            assertTrue(lorentz.getFirst().getCostB().is(Items.DRAGON_HEAD));
            // The offer can be used only once before it locks.
            assertEquals(1, lorentz.getFirst().getMaxUses());
        } finally {
            fletcher.discard();
        }
    }

    @Test
    void aTransferWhoseEnchantmentFailsInACraftingTableShowsItsNoticeOnceAndGivesNothing() throws Exception {
        ServerPlayer player = TestHost.host().player();
        // An enchantment the registries no longer hold (its data pack is gone): reading it fails.
        Holder<Enchantment> gone = DeferredHolder.create(Registries.ENCHANTMENT, ResourceLocation.parse("removed_pack:gone"));
        ItemStack tales = new ItemStack(ModRegistry.ANCIENT_STRANGE_TALES.get());
        tales.set(DataComponents.ENCHANTMENTS, new ItemEnchantments(Map.of(gone, 1)));
        // In a vanilla CraftingMenu, slot 0 is the result and slots 1 to 9 are the grid.
        CraftingMenu menu = new CraftingMenu(1, player.getInventory());
        player.containerMenu = menu;
        try {
            // Puts the tales, lapis and shears into the first three grid slots, the same three
            // inputs the successful craft uses.
            menu.getSlot(1).set(tales);
            menu.getSlot(2).set(new ItemStack(Items.LAPIS_LAZULI));
            menu.getSlot(3).set(new ItemStack(Items.SHEARS));
            // Shown once for this menu and failure, not every tick.
            String ticked = TestHost.act("tick 3");
            // Splitting with limit -1 keeps trailing empty parts, so the number of parts minus one
            // counts the notice. For example, one notice gives 2 parts, which counts as 1.
            assertEquals(1, ticked.split("\\[action bar\\] Moving removed_pack:gone failed", -1).length - 1, ticked);
            // Clicking the result slot to pick it up leaves the cursor empty, so nothing is
            // crafted.
            menu.clicked(0, 0, ClickType.PICKUP, player);
            assertTrue(menu.getCarried().isEmpty());
        } finally {
            // Empties grid slots 1 to 9 before closing, so the inputs are not handed back to the
            // player.
            for (int slot = 1; slot < 10; slot++) menu.getSlot(slot).set(ItemStack.EMPTY);
            player.closeContainer();
        }
    }

    /** The first stack of the item in the player's inventory. */
    private static ItemStack stack(ServerPlayer player, Item item) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            if (player.getInventory().getItem(slot).is(item)) return player.getInventory().getItem(slot);
        }
        return ItemStack.EMPTY;
    }
}
