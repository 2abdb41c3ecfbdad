package com.raltetra;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** A block broken by hand drops its loot, rolled with the held tool's enchantments (fortune), as the game does. */
class HandBreakTest {
    @Test
    void ripeWheatBrokenWithAFortuneToolDropsTheBonusSeeds() throws Exception {
        var player = TestHost.host().player();
        var level = TestHost.host().server().overworld();
        int selected = player.getInventory().selected;
        ItemStack previous = player.getInventory().getItem(8);
        player.getInventory().setItem(8, new ItemStack(Items.IRON_PICKAXE));
        player.getInventory().selected = 8;
        try {
            TestHost.act("goto 12000 64 8");
            TestHost.act("enchant minecraft:fortune 40");
            level.setBlock(new BlockPos(12001, 64, 8), ((CropBlock) Blocks.WHEAT).getStateForAge(7), 3);
            String broken = TestHost.act("break 12001 64 8");
            // Without fortune one seed and three tries at 4/7 give at most 4; fortune adds a try per level.
            int seeds = Integer.parseInt(broken.replaceAll("(?s).*dropped (\\d+) minecraft:wheat_seeds.*", "$1"));
            assertTrue(broken.contains("dropped 1 minecraft:wheat\n") && seeds > 4, broken);
        } finally {
            player.getInventory().setItem(8, previous);
            player.getInventory().selected = selected;
            level.getEntitiesOfClass(ItemEntity.class, new AABB(new Vec3(11999, 63, 7), new Vec3(12003, 66, 10)), item -> true).forEach(ItemEntity::discard);
        }
    }
}
