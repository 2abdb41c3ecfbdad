/*
 * Crafts with Perfect Fluid through the host's player. With unstackable shears that carry custom
 * data, the recipe gives a copy and returns the original, and both keep the data. With a stackable
 * bucket it gives 2 of the item instead. Both tests wipe the main inventory afterwards.
 */
package com.raltetra.abyss.copy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.registry.ModRegistry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import org.junit.jupiter.api.Test;

class PerfectFluidCopyTest {
    @Test
    void perfectFluidCopiesAnItemInTheGridAndKeepsTheOriginal() throws Exception {
        ServerPlayer player = TestHost.host().player();
        ItemStack marked = new ItemStack(Items.SHEARS);
        // The custom mark 7 shows afterwards that the copy carries the original's components.
        CompoundTag mark = new CompoundTag();
        mark.putInt("mark", 7);
        marked.set(DataComponents.CUSTOM_DATA, CustomData.of(mark));
        player.getInventory().add(marked);
        player.getInventory().add(new ItemStack(ModRegistry.PERFECT_FLUID.get()));
        try {
            String crafted = TestHost.act("craft the_long_travail:perfect_fluid minecraft:shears");
            assertTrue(crafted.startsWith("crafted 1 minecraft:shears"), crafted);
            // The fluid is used; the copy and the original (back from the grid) are alike.
            assertEquals(0, count(player, ModRegistry.PERFECT_FLUID.get()));
            assertEquals(2, count(player, Items.SHEARS));
            for (ItemStack stack : player.getInventory().items) {
                if (stack.is(Items.SHEARS)) assertEquals(7, stack.get(DataComponents.CUSTOM_DATA).copyTag().getInt("mark"));
            }
        } finally {
            player.getInventory().items.replaceAll(stack -> ItemStack.EMPTY);
        }
    }

    @Test
    void aStackableItemComesOutTwiceInsteadOfBeingReturned() throws Exception {
        ServerPlayer player = TestHost.host().player();
        player.getInventory().add(new ItemStack(Items.BUCKET));
        player.getInventory().add(new ItemStack(ModRegistry.PERFECT_FLUID.get()));
        try {
            // The bucket comes first and the fluid second here, the reverse of the shears test,
            // and the output reports 2 buckets crafted at once.
            assertTrue(TestHost.act("craft minecraft:bucket the_long_travail:perfect_fluid").startsWith("crafted 2 minecraft:bucket"));
            assertEquals(2, count(player, Items.BUCKET));
        } finally {
            player.getInventory().items.replaceAll(stack -> ItemStack.EMPTY);
        }
    }

    /**
     * Sums the counts of every main-inventory stack of the given item.
     */
    private static int count(ServerPlayer player, Item item) {
        int count = 0;
        for (ItemStack stack : player.getInventory().items) if (stack.is(item)) count += stack.getCount();
        return count;
    }
}
