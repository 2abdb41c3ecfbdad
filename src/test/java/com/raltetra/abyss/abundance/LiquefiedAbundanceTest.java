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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class LiquefiedAbundanceTest {
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;

    @Test
    void aClientsCancelEndsTheBrewOnTheServer() throws Exception {
        var player = TestHost.host().player();
        ItemStack before = player.getItemInHand(HAND), abundance = new ItemStack(ModRegistry.LIQUEFIED_ABUNDANCE.get(), 2);
        player.setItemInHand(HAND, abundance);
        try {
            TestHost.act("use");
            assertTrue(player.isUsingItem());
            TravailNetwork.cancelAbundance();
            // The server works the cancel off at the start of its next tick; the hold would have
            // finished within these 40.
            String out = TestHost.act("tick 40");
            assertTrue(out.contains("the_long_travail:abundance_cancel_packet -> server"), out);
            assertFalse(player.isUsingItem());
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
            TestHost.act("tick " + LiquefiedAbundance.useTicks());
            assertEquals(1, abundance.getCount());
            ItemStack potion = items.stream().filter(stack -> stack.is(Items.POTION)).findFirst().orElseThrow();
            items.set(items.indexOf(potion), ItemStack.EMPTY);
            var effect = potion.get(DataComponents.POTION_CONTENTS).customEffects().getFirst().getEffect().value();
            assertTrue(AbundanceEffectPool.ids().contains(BuiltInRegistries.MOB_EFFECT.getKey(effect).toString()));
        } finally {
            player.setItemInHand(HAND, before);
        }
    }
}
