/*
 * Drives the High Frequency Tremor through the test host's text commands. withTremor puts the host
 * player at x 11000 wearing the Long Travail diary, forces the Deep Valley aspect into a given
 * state, and has the player sneak holding the tremor in hotbar slot 8 while the test's steps run.
 * Each test places blocks beside the player, uses the tremor on them, and checks which blocks
 * broke and where the drops went. withTremor's finally block stops the sneaking, puts back slot 8
 * and the selection, and clears the override even when an assertion fails.
 */
package com.raltetra.valley.tremor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.TravailAspect;
import com.raltetra.api.TravailJourneyApi;
import com.raltetra.journey.JourneyOperations;
import com.raltetra.registry.ModRegistry;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

class TremorTest {
    /** Runs the lines with the host's player sneaking with the tremor in hand under the Deep Valley state. */
    private static void withTremor(JourneyOperations.Override state, Runnable lines) throws Exception {
        ServerPlayer player = TestHost.host().player();
        TestHost.act("goto 11000 64 8");
        CuriosApi.equip(player, "travel_diary", new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
        TestHost.act("tick 1");
        // Each test's state is forced here and cleared in finally, so it does not carry into other
        // tests.
        TravailJourneyApi.setOverride(player, TravailAspect.DEEP_VALLEY, state);
        // Saved before slot 8 is overwritten, so that finally can restore the player's selection
        // and item.
        int selected = player.getInventory().selected;
        ItemStack previous = player.getInventory().getItem(8);
        ItemStack tremor = new ItemStack(ModRegistry.HIGH_FREQUENCY_TREMOR.get());
        player.getInventory().setItem(8, tremor);
        // Selecting slot 8 makes the tremor the main-hand item that useon acts with.
        player.getInventory().selected = 8;
        try {
            TestHost.act("sneak on");
            lines.run();
        } finally {
            TestHost.act("sneak off");
            player.getInventory().setItem(8, previous);
            player.getInventory().selected = selected;
            TravailJourneyApi.clearOverride(player, TravailAspect.DEEP_VALLEY);
        }
    }

    /**
     * Wraps TestHost.act so it can be called inside withTremor's Runnable, which cannot throw
     * checked exceptions; any failure becomes an IllegalStateException and still fails the test.
     */
    private static String act(String line) {
        try {
            return TestHost.act(line);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void aSneakingUseBreaksTheBlockAndItsDropsLandOnThePlayer() throws Exception {
        var level = TestHost.host().server().overworld();
        ServerPlayer player = TestHost.host().player();
        List<ItemEntity> drops = new ArrayList<>();
        // Items other tests left in the level are not this break's drops.
        List<Entity> before = new ArrayList<>();
        // Snapshot of every entity before the break, so only item entities that appear afterwards
        // are collected.
        level.getAllEntities().forEach(before::add);
        withTremor(JourneyOperations.Override.MALICE, () -> {
            act("block 11002 64 8 minecraft:poppy");
            act("useon 11002 64 8");
            // Drops are gathered inside the lambda, while the tremor is still held and before
            // withTremor's cleanup runs.
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof ItemEntity item && !before.contains(item)
                        && BuiltInRegistries.ITEM.getKey(item.getItem().getItem()).toString().equals("minecraft:poppy")) drops.add(item);
            }
        });
        try {
            assertTrue(level.getBlockState(new BlockPos(11002, 64, 8)).isAir());
            assertEquals(1, drops.size());
            // A drop that lands on the player has exactly the player's position, not the broken
            // block's.
            assertEquals(player.position(), drops.getFirst().position());
        } finally {
            // The collected drops are removed even when an assertion fails.
            drops.forEach(Entity::discard);
        }
    }

    @Test
    void underWitnessTheBlacklistedBlockStaysWhileAnUnbreakableOneBreaks() throws Exception {
        var level = TestHost.host().server().overworld();
        withTremor(JourneyOperations.Override.WITNESS, () -> {
            act("block 11002 64 9 minecraft:barrier");
            act("block 11002 64 10 minecraft:bedrock");
            // useon returns the host's output for the action, including action bar messages shown
            // to the player.
            String refused = act("useon 11002 64 9");
            act("useon 11002 64 10");
            assertEquals("minecraft:barrier", BuiltInRegistries.BLOCK.getKey(level.getBlockState(new BlockPos(11002, 64, 9)).getBlock()).toString());
            // Bedrock, which vanilla tools cannot break, is still broken by the tremor under
            // WITNESS, while the barrier beside it is refused.
            assertTrue(level.getBlockState(new BlockPos(11002, 64, 10)).isAir());
            // Passing refused as the failure message prints the whole output when the refusal text
            // is missing.
            assertTrue(refused.contains("[action bar] The High Frequency Tremor cannot break this block."), refused);
        });
    }
}
