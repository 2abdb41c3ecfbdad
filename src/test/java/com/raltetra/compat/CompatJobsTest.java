package com.raltetra.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.core.definitions.AEComponents;
import appeng.core.definitions.AEItems;
import com.raltetra.TestHost;
import com.raltetra.abyss.copy.FluidCopyGraph;
import java.util.List;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackStorage;
import net.p3pp3rf1y.sophisticatedbackpacks.init.ModItems;
import net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents;
import org.junit.jupiter.api.Test;

class CompatJobsTest {
    @Test
    void perfectFluidGivesACopiedBackpackAndAnAeCellTheirOwnStorage() throws Exception {
        ServerPlayer player = TestHost.host().player();
        BackpackStorage storage = BackpackStorage.get(player.serverLevel());
        player.getInventory().items.replaceAll(stack -> ItemStack.EMPTY);
        try {
            // An opened backpack holding a stick.
            TestHost.act("give sophisticatedbackpacks:backpack");
            TestHost.act("select 0");
            assertTrue(TestHost.act("use").startsWith("used"));
            UUID original = player.getInventory().getItem(0).get(ModCoreDataComponents.STORAGE_UUID);
            CompoundTag stick = new CompoundTag();
            stick.putString("id", "minecraft:stick");
            stick.putInt("count", 1);
            ListTag items = new ListTag();
            items.add(stick);
            storage.getBackpackContents(original).orElseThrow().getCompound("inventory").put("Items", items);

            TestHost.act("give the_long_travail:perfect_fluid");
            assertTrue(TestHost.act("craft the_long_travail:perfect_fluid sophisticatedbackpacks:backpack").startsWith("crafted"));
            // The copy gets its own storage id (its storage is written when the result is taken,
            // FluidCrafting.take, whose click mixin is not in the build yet).
            List<UUID> ids = player.getInventory().items.stream().filter(stack -> stack.is(ModItems.BACKPACK))
                    .map(stack -> stack.get(ModCoreDataComponents.STORAGE_UUID)).toList();
            assertEquals(2, ids.size());
            assertNotEquals(ids.get(0), ids.get(1));

            // An AE2 cell holding the backpack, copied as FluidCrafting.take does: the copied cell's
            // backpack has its own storage, holding what the original's holds.
            ItemStack backpack = new ItemStack(ModItems.BACKPACK);
            backpack.set(ModCoreDataComponents.STORAGE_UUID, original);
            ItemStack cell = new ItemStack(AEItems.ITEM_CELL_1K);
            cell.set(AEComponents.STORAGE_CELL_INV, List.of(new GenericStack(AEItemKey.of(backpack), 1)));
            FluidCopyGraph.Prepared copy = FluidCopyGraph.prepare(player.serverLevel(), cell);
            copy.commit();
            UUID inner = ((AEItemKey) copy.output().get(AEComponents.STORAGE_CELL_INV).getFirst().what()).toStack()
                    .get(ModCoreDataComponents.STORAGE_UUID);
            assertNotEquals(original, inner);
            assertEquals(storage.getBackpackContents(original), storage.getBackpackContents(inner));
        } finally {
            player.getInventory().items.replaceAll(stack -> ItemStack.EMPTY);
        }
    }
}
