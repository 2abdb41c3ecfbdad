/*
 * Checks that a time-stop field holds back block changes on a frozen block until the field ends.
 * The field helper opens a short field around a single block, cast by a zombie placed six blocks
 * above it and twelve blocks to the side. Each test powers or unpowers a redstone lamp in that
 * field. It then reads the lamp's LIT value while the field holds and again after it ends.
 */
package com.raltetra.boundless;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.boundless.timestop.TimeStopManager;
import java.lang.reflect.Method;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class FrozenBlockJobsTest {
    /** A field of the given ticks around the block at pos, cast by a zombie standing away from it. */
    private static Mob field(ServerLevel level, BlockPos pos, int ticks) {
        Mob caster = EntityType.ZOMBIE.create(level);
        caster.setPos(pos.getX(), pos.getY() + 6, pos.getZ() + 12);
        level.addFreshEntity(caster);
        // The field is centred on the middle of the block, with 0.6 as its size, the given ticks
        // as its length and no allies.
        TimeStopManager.get(level).startCaster(caster, false, level.getGameTime(), Vec3.atCenterOf(pos), 0.6, ticks, Set.of());
        return caster;
    }

    @Test
    void aPistonMoveAgainstAFrozenBlockSendsItsNeighbourUpdateWhenTheFieldEnds() throws Exception {
        ServerLevel level = TestHost.host().server().overworld();
        BlockPos piston = new BlockPos(9800, 64, 8), lamp = piston.relative(Direction.EAST), power = lamp.relative(Direction.UP);
        Mob caster = null;
        try {
            level.setBlock(piston, Blocks.PISTON.defaultBlockState().setValue(PistonBaseBlock.FACING, Direction.EAST), 3);
            level.setBlock(lamp, Blocks.REDSTONE_LAMP.defaultBlockState(), 3);
            // Placed without telling the neighbours: the lamp learns of its power from the next update.
            level.setBlock(power, Blocks.REDSTONE_BLOCK.defaultBlockState(), 2);
            caster = field(level, lamp, 5);
            // Minecraft's piston moves only through its block event; another mod reaches moveBlocks directly.
            Method move = PistonBaseBlock.class.getDeclaredMethod("moveBlocks", Level.class, BlockPos.class, Direction.class, boolean.class);
            move.setAccessible(true);
            // moveBlocks reports that the push failed, because the lamp it would move is frozen.
            assertEquals(false, move.invoke(Blocks.PISTON, level, piston, Direction.EAST, true));
            TestHost.act("tick 2");
            // Two ticks into the field the lamp has still not reacted to the power above it.
            assertFalse(level.getBlockState(lamp).getValue(RedstoneLampBlock.LIT));
            // Six ticks in total outlast the five-tick field, and the held neighbour update then
            // reaches the lamp, which lights.
            TestHost.act("tick 4");
            assertTrue(TimeStopManager.fields(level).isEmpty());
            // The lamp was not moved, and the piston's update reached it.
            assertTrue(level.getBlockState(lamp).getValue(RedstoneLampBlock.LIT));
        } finally {
            if (caster != null) caster.discard();
            // Flag 2 clears each block without updating neighbours.
            for (BlockPos pos : new BlockPos[]{piston, lamp, power}) level.setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
        }
    }

    @Test
    void aScheduledBlockTickInsideAFieldWaitsUntilTheFieldEnds() throws Exception {
        ServerLevel level = TestHost.host().server().overworld();
        BlockPos lamp = new BlockPos(9820, 64, 8), power = lamp.relative(Direction.UP);
        Mob caster = null;
        try {
            // The lamp starts lit and powered by the redstone block above it.
            level.setBlock(lamp, Blocks.REDSTONE_LAMP.defaultBlockState().setValue(RedstoneLampBlock.LIT, true), 3);
            level.setBlock(power, Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
            caster = field(level, lamp, 10);
            // The power goes: the lamp schedules its tick to go out 4 ticks later.
            level.setBlock(power, Blocks.AIR.defaultBlockState(), 3);
            // Six ticks pass the lamp's four-tick delay, yet the lamp stays lit because its
            // scheduled tick is held.
            TestHost.act("tick 6");
            assertTrue(level.getBlockState(lamp).getValue(RedstoneLampBlock.LIT));
            // Twelve ticks in total outlast the ten-tick field, and the held tick then runs and
            // turns the lamp off.
            TestHost.act("tick 6");
            assertTrue(TimeStopManager.fields(level).isEmpty());
            assertFalse(level.getBlockState(lamp).getValue(RedstoneLampBlock.LIT));
        } finally {
            if (caster != null) caster.discard();
            level.setBlock(lamp, Blocks.AIR.defaultBlockState(), 2);
        }
    }
}
