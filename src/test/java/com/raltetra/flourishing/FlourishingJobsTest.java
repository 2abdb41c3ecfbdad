/*
 * Exercises the Flourishing items on the shared test host: a worn diary raising sprint exhaustion,
 * sheared frogs, shears marked by the Immortal Bud, a Corner of Spring's flower passives and
 * combat effects, and its crafting and washing recipes. Each test builds its entities and stacks
 * on the host's overworld and drives them with TestHost.act commands such as interact, craft, tick
 * and hurt. It then asserts on the state that results. The host's player and world carry over
 * between tests, so each finally block takes back what it equipped, spawned, placed or changed.
 * The find, count and clear helpers all walk every slot of a player's inventory.
 */
package com.raltetra.flourishing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.config.FlourishingItemsConfig;
import com.raltetra.config.TravailConfig;
import com.raltetra.registry.ModRegistry;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** The Flourishing jobs, each as the host runs it. */
class FlourishingJobsTest {
    @Test
    void sprintingUnderFlourishingMaliceTiresFaster() throws Exception {
        var host = TestHost.host();
        // A player of its own: other tests leave a diary on the host's player.
        ServerPlayer player = new ServerPlayer(host.server(), host.server().overworld(), "Sprinter");
        host.server().overworld().addFreshEntity(player);
        // The configured increase is saved here and put back in the finally block, so the 0.5 set
        // next reaches no other test. With 0.5 the second check expects 1.0 × (1 + 0.5) = 1.5.
        double increase = TravailConfig.FLOURISHING_EXHAUSTION_INCREASE.get();
        TravailConfig.FLOURISHING_EXHAUSTION_INCREASE.set(0.5);
        ItemStack diary = new ItemStack(ModRegistry.LONG_TRAVAIL.get());
        try {
            // Exhaustion is read just before each sprint, so the assertion measures only what
            // those ten blocks add, whatever the player already carried.
            float before = player.getFoodData().getExhaustionLevel();
            sprint(player);
            // No diary: vanilla's 0.1 a block.
            assertEquals(before + 1.0F, player.getFoodData().getExhaustionLevel(), 1e-4);
            // The diary goes into the travel_diary slot, the one slot the journey state is read
            // from.
            CuriosApi.equip(player, "travel_diary", diary);
            before = player.getFoodData().getExhaustionLevel();
            sprint(player);
            // A new journey is under Flourishing Malice: half as much again.
            assertEquals(before + 1.5F, player.getFoodData().getExhaustionLevel(), 1e-4);
        } finally {
            TravailConfig.FLOURISHING_EXHAUSTION_INCREASE.set(increase);
            // Discarding removes this extra player from the shared overworld.
            player.discard();
        }
    }

    /** Ten blocks of sprinting, as the launcher's sprint moves a player. */
    private static void sprint(ServerPlayer player) {
        player.setSprinting(true);
        // With the sprinting flag set just before, vanilla charges these ten blocks along x at its
        // sprint rate: 10 × 0.1 gives the 1.0 asserted for a player without a diary. The flag is
        // cleared after so later movement is not taken as sprinting.
        player.checkMovementStatistics(10, 0, 0);
        player.setSprinting(false);
    }

    @Test
    void shearingAFrogGivesMoonToadPastryAndWearsTheShears() throws Exception {
        ServerPlayer player = TestHost.host().player();
        Mob frog = frog();
        ItemStack shears = new ItemStack(Items.SHEARS);
        player.setItemInHand(InteractionHand.MAIN_HAND, shears);
        try {
            // The host's reply to the interaction must name a consuming result. The shears stay in
            // the main hand, so their damage and the pastry can be read afterwards.
            assertTrue(TestHost.act("interact " + frog.getId()).contains("CONSUME"));
            // Plain shears take one point of wear from this shearing, going from 0 to 1.
            assertEquals(1, shears.getDamageValue());
            assertEquals(1, count(player, ModRegistry.MOON_TOAD_PASTRY.get()));
        } finally {
            // clear empties every slot of the shared player's inventory, shears and pastry
            // included, and the frog is discarded so later tests start without them.
            clear(player);
            frog.discard();
        }
    }

    @Test
    void theImmortalBudMarksShearsThatThenNeverWear() throws Exception {
        ServerPlayer player = TestHost.host().player();
        Mob frog = frog();
        ItemStack worn = new ItemStack(Items.SHEARS);
        // Starting at damage 5 lets the check below show that the marked result comes back
        // repaired to 0.
        worn.setDamageValue(5);
        player.getInventory().add(worn);
        player.getInventory().add(new ItemStack(ModRegistry.IMMORTAL_BUD.get()));
        try {
            String crafted = TestHost.act("craft the_long_travail:immortal_bud minecraft:shears");
            // The host's reply is passed as the failure message, so an unexpected result shows
            // what the craft printed.
            assertTrue(crafted.startsWith("crafted 1 minecraft:shears"), crafted);
            ItemStack marked = find(player, Items.SHEARS);
            // Repaired and marked; the bud and the old shears are used up.
            assertTrue(ImmortalBud.marked(marked));
            assertEquals(0, marked.getDamageValue());
            assertEquals(0, count(player, ModRegistry.IMMORTAL_BUD.get()));
            // find returns the live stack from the inventory, so putting it in hand and reading
            // its damage after the shearing checks the same object.
            player.setItemInHand(InteractionHand.MAIN_HAND, marked);
            TestHost.act("interact " + frog.getId());
            // The plain shears of the frog test go from 0 to 1; the marked shears stay at 0 after
            // the same shearing.
            assertEquals(0, marked.getDamageValue());
            // A second bud is refused on a marked item.
            player.getInventory().add(new ItemStack(ModRegistry.IMMORTAL_BUD.get()));
            // trim drops surrounding whitespace from the host's reply before it is compared with
            // the refusal text.
            assertEquals("no recipe", TestHost.act("craft the_long_travail:immortal_bud minecraft:shears").trim());
        } finally {
            clear(player);
            frog.discard();
        }
    }

    @Test
    void aWornCrownsPassivesFollowItsFlowers() throws Exception {
        ServerPlayer player = TestHost.host().player();
        ItemStack crown = new ItemStack(ModRegistry.SPRING_CORNER.get());
        FlowerData.write(crown, java.util.List.of(Flower.CHERRY_LEAVES));
        CuriosApi.equip(player, "head", crown);
        try {
            // One tick lets the worn crown's passives be applied before the attribute is read.
            TestHost.act("tick 1");
            // Cherry Leaves at 0.2 lowers gravity by a fifth.
            assertEquals(0.08 * 0.8, player.getAttributeValue(Attributes.GRAVITY), 1e-9);
            // Emptying the stack in place takes the crown out of its slot, so the next tick finds
            // no crown and gravity returns to the base 0.08.
            crown.setCount(0);
            TestHost.act("tick 1");
            assertEquals(0.08, player.getAttributeValue(Attributes.GRAVITY), 1e-9);
        } finally {
            // Repeated here so that a failed assertion still leaves the head slot empty for later
            // tests.
            crown.setCount(0);
        }
    }

    @Test
    void aPlayersCrownRaisesMaxHealthPoisonsWhatItHitsAndAnswersHitsWithThorns() throws Exception {
        ServerPlayer player = TestHost.host().player();
        ItemStack crown = new ItemStack(ModRegistry.SPRING_CORNER.get());
        FlowerData.write(crown, java.util.List.of(Flower.PEONY, Flower.LILY_OF_THE_VALLEY, Flower.ROSE_BUSH));
        CuriosApi.equip(player, "curio", crown);
        Mob zombie = EntityType.ZOMBIE.create(player.level());
        // Placed two blocks east of the player and added to its level, so the hurt commands can
        // find it by id.
        zombie.setPos(player.getX() + 2, player.getY(), player.getZ());
        player.level().addFreshEntity(zombie);
        try {
            TestHost.act("tick 1");
            // Max health is vanilla's 20 scaled by the Peony's configured value; a value of 0.25,
            // for example, gives 20 × 1.25 = 25.
            assertEquals(20 * (1 + FlourishingItemsConfig.value(Flower.PEONY)), player.getMaxHealth(), 1e-4);
            TestHost.act("hurt " + zombie.getId() + " 1 minecraft:mob_attack from player");
            assertTrue(zombie.hasEffect(MobEffects.POISON));
            float health = zombie.getHealth();
            // Both timers are zeroed so that vanilla's post-hit immunity window ignores neither
            // the next hit on the player nor the thorns damage back to the zombie.
            zombie.invulnerableTime = 0;
            player.invulnerableTime = 0;
            TestHost.act("hurt player 1 minecraft:mob_attack from " + zombie.getId());
            // The zombie hit the player, so any loss of its own health here comes from the crown
            // answering with thorns.
            assertTrue(zombie.getHealth() < health);
        } finally {
            crown.setCount(0);
            // A tick after emptying the crown lets its max-health bonus be removed from the shared
            // player before the next test.
            TestHost.act("tick 1");
            zombie.discard();
        }
    }

    @Test
    void theCrownRecipesMakeAndChangeACornerOfSpring() throws Exception {
        ServerPlayer player = TestHost.host().player();
        player.getInventory().add(new ItemStack(Flower.POPPY.item()));
        player.getInventory().add(new ItemStack(Flower.DANDELION.item()));
        player.getInventory().add(new ItemStack(Items.WATER_BUCKET));
        try {
            // A lone poppy crafts a crown whose flower list holds just that poppy.
            assertTrue(TestHost.act("craft minecraft:poppy").startsWith("crafted 1 the_long_travail:spring_corner"));
            ItemStack crown = find(player, ModRegistry.SPRING_CORNER.get());
            assertEquals(java.util.List.of(Flower.POPPY), FlowerData.read(crown));
            // Crafting the crown with a dandelion appends it after the poppy. find is called again
            // so the stack read is the one the craft left in the inventory.
            TestHost.act("craft the_long_travail:spring_corner minecraft:dandelion");
            crown = find(player, ModRegistry.SPRING_CORNER.get());
            assertEquals(java.util.List.of(Flower.POPPY, Flower.DANDELION), FlowerData.read(crown));
            // Washing keeps the first flower and leaves the bucket.
            TestHost.act("craft the_long_travail:spring_corner - - minecraft:water_bucket");
            assertEquals(java.util.List.of(Flower.POPPY), FlowerData.read(find(player, ModRegistry.SPRING_CORNER.get())));
            // The water bucket comes back as an empty bucket.
            assertEquals(1, count(player, Items.BUCKET));
        } finally {
            clear(player);
        }
    }

    /**
     * Spawns a frog at a fixed spot in the overworld; callers discard it in their finally blocks.
     */
    private static Mob frog() throws Exception {
        var level = TestHost.host().server().overworld();
        Mob frog = EntityType.FROG.create(level);
        frog.setPos(20, 64, -40);
        level.addFreshEntity(frog);
        return frog;
    }

    /**
     * Returns the first matching stack itself, not a copy, so callers can equip or inspect the
     * live stack. It returns ItemStack.EMPTY when no slot holds the item.
     */
    private static ItemStack find(ServerPlayer player, Item item) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            if (player.getInventory().getItem(slot).is(item)) return player.getInventory().getItem(slot);
        }
        return ItemStack.EMPTY;
    }

    /**
     * Sums the counts of every matching stack, so an item split across slots is counted in full;
     * the result is 0 when none match.
     */
    private static int count(ServerPlayer player, Item item) {
        int count = 0;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            if (player.getInventory().getItem(slot).is(item)) count += player.getInventory().getItem(slot).getCount();
        }
        return count;
    }

    /**
     * Inventory's container size covers the main, armour and offhand slots, so every one of them
     * is emptied.
     */
    private static void clear(ServerPlayer player) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) player.getInventory().setItem(slot, ItemStack.EMPTY);
    }
}
