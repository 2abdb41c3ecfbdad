/*
 * Tests Liquefied Abundance held by the host's own player. The tests cover a full hold that turns
 * one into a potion from the effect pool, a short tap that cycles the potion form, and a cancel
 * sent from the client. They also cover its brewing and crafting recipes and the cloud of a
 * lingering potion it makes. Every test shares that one player, so each puts back the main hand,
 * the mode or the inventory it changed in a finally block.
 */
package com.raltetra.abyss.abundance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.network.TravailNetwork;
import com.raltetra.registry.ModRegistry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class LiquefiedAbundanceTest {
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;

    @Test
    void aClientsCancelEndsTheBrewOnTheServer() throws Exception {
        var player = TestHost.host().player();
        // A stack of 2 tells the cases apart: a finished hold leaves 1, while a cancel or a tap
        // leaves 2.
        ItemStack before = player.getItemInHand(HAND), abundance = new ItemStack(ModRegistry.LIQUEFIED_ABUNDANCE.get(), 2);
        player.setItemInHand(HAND, abundance);
        try {
            TestHost.act("use");
            assertTrue(player.isUsingItem());
            // The cancel goes out from the client side; the tick output below shows the packet
            // arriving at the server.
            TravailNetwork.cancelAbundance();
            // The server works the cancel off at the start of its next tick; the hold would have
            // finished within these 40.
            String out = TestHost.act("tick 40");
            assertTrue(out.contains("the_long_travail:abundance_cancel_packet -> server"), out);
            assertFalse(player.isUsingItem());
            // The very same stack object stays in hand with its count intact, so the cancel
            // neither used up nor replaced it.
            assertSame(abundance, player.getItemInHand(HAND));
            assertEquals(2, abundance.getCount());
        } finally {
            player.setItemInHand(HAND, before);
        }
    }

    @Test
    void holdingTheFullTimeTurnsOneIntoAPotionOfAnEffectFromThePool() throws Exception {
        var player = TestHost.host().player();
        var items = player.getInventory().items;
        ItemStack before = player.getItemInHand(HAND), abundance = new ItemStack(ModRegistry.LIQUEFIED_ABUNDANCE.get(), 2);
        player.setItemInHand(HAND, abundance);
        try {
            TestHost.act("use");
            // Ticks exactly the use time the item reports, which completes the hold.
            TestHost.act("tick " + LiquefiedAbundance.useTicks());
            assertEquals(1, abundance.getCount());
            ItemStack potion = items.stream().filter(stack -> stack.is(Items.POTION)).findFirst().orElseThrow();
            // The potion is taken out of the inventory so it cannot turn up in a later test's
            // search.
            items.set(items.indexOf(potion), ItemStack.EMPTY);
            // The potion carries its effect as the first custom effect; that effect's registry id
            // must be one of the pool's ids.
            var effect = potion.get(DataComponents.POTION_CONTENTS).customEffects().getFirst().getEffect().value();
            assertTrue(AbundanceEffectPool.ids().contains(BuiltInRegistries.MOB_EFFECT.getKey(effect).toString()));
        } finally {
            player.setItemInHand(HAND, before);
        }
    }

    @Test
    void aTapSwitchesThePotionForm() throws Exception {
        var player = TestHost.host().player();
        ItemStack before = player.getItemInHand(HAND), abundance = new ItemStack(ModRegistry.LIQUEFIED_ABUNDANCE.get(), 2);
        player.setItemInHand(HAND, abundance);
        // The mode is read before the tap so the test can check that it advanced, and finally
        // writes it back under MODE_KEY.
        int mode = LiquefiedAbundance.mode(player);
        try {
            TestHost.act("use");
            TestHost.act("tick 2");
            // Releasing after only 2 ticks counts as a tap. A mode packet goes out and the mode
            // steps by one modulo 3, so 2 wraps to 0; nothing is used up.
            String out = TestHost.act("release");
            assertTrue(out.contains("abundance_mode_packet"), out);
            assertEquals((mode + 1) % 3, LiquefiedAbundance.mode(player));
            assertFalse(player.isUsingItem());
            assertEquals(2, abundance.getCount());
        } finally {
            player.getPersistentData().putInt(LiquefiedAbundance.MODE_KEY, mode);
            player.setItemInHand(HAND, before);
        }
    }

    @Test
    void itBrewsFromDragonBreathAndAnAmethystShard() throws Exception {
        var player = TestHost.host().player();
        player.getInventory().add(new ItemStack(Items.DRAGON_BREATH));
        player.getInventory().add(new ItemStack(Items.AMETHYST_SHARD));
        try {
            assertEquals("brewed 1 the_long_travail:liquefied_abundance", TestHost.act("brew minecraft:dragon_breath minecraft:amethyst_shard").trim());
        } finally {
            clear(player);
        }
    }

    @Test
    void itCraftsFromItsShapelessRecipe() throws Exception {
        var player = TestHost.host().player();
        for (var item : java.util.List.of(Items.HONEY_BOTTLE, Items.DRAGON_BREATH, Items.AMETHYST_SHARD)) player.getInventory().add(new ItemStack(item));
        try {
            // The command lists nine grid cells with "-" for empty ones, holding the honey bottle,
            // the shard and the dragon's breath.
            String out = TestHost.act("craft minecraft:honey_bottle - - - minecraft:amethyst_shard - - - minecraft:dragon_breath");
            assertTrue(out.startsWith("crafted 1 the_long_travail:liquefied_abundance"), out);
            // Exactly one non-empty stack remains, the result, so no input is left over.
            assertEquals(1, player.getInventory().items.stream().filter(stack -> !stack.isEmpty()).count());
        } finally {
            clear(player);
        }
    }

    @Test
    void aThrownLingeringAbundancePotionsCloudGivesAQuarterOfItsDuration() throws Exception {
        var host = TestHost.host();
        var player = host.player();
        var level = host.server().overworld();
        var from = player.position();
        ItemStack before = player.getItemInHand(HAND);
        // The player and the zombie are moved to x 1500, two blocks apart, so the cloud reaches
        // the zombie.
        player.setPos(1500, 64, 40);
        Mob mob = EntityType.ZOMBIE.create(level);
        mob.setPos(1502, 64, 40);
        level.addFreshEntity(mob);
        // A lingering Haste potion of 800 ticks is built with the item's own potion helper.
        player.setItemInHand(HAND, LiquefiedAbundance.potion(Items.LINGERING_POTION, new MobEffectInstance(MobEffects.DIG_SPEED, 800)));
        try {
            TestHost.act("use");
            // The potion breaks on its tick, the cloud waits 10 ticks, then applies every 5.
            TestHost.act("tick 15");
            MobEffectInstance effect = mob.getEffect(MobEffects.DIG_SPEED);
            // A quarter of 800 is 200. Values just under 200 pass because the effect has been
            // counting down since it was applied.
            assertTrue(effect != null && effect.getDuration() <= 200 && effect.getDuration() > 190, String.valueOf(effect));
        } finally {
            // Discards every area effect cloud in the level along with the zombie, so no cloud
            // lingers into other tests.
            for (var entity : level.getAllEntities()) if (entity instanceof AreaEffectCloud || entity == mob) entity.discard();
            player.removeEffect(MobEffects.DIG_SPEED);
            player.setPos(from.x, from.y, from.z);
            player.setItemInHand(HAND, before);
        }
    }

    private static void clear(net.minecraft.world.entity.player.Player player) {
        player.getInventory().items.replaceAll(stack -> ItemStack.EMPTY);
    }
}
