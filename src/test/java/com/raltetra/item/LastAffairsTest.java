/*
 * Checks that the Last Affairs item, used for its full use duration, moves the player either to
 * the last death location or to beside a respawn anchor. The use also consumes the stack and gives
 * the Revival effect. Each test saves and puts back the selected slot's stack, the player's
 * position, and any block or respawn point it set.
 */
package com.raltetra.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.registry.ModRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class LastAffairsTest {
    @Test
    void heldInUseItTakesThePlayerBackToTheLastDeath() throws Exception {
        var player = TestHost.host().player();
        // The selected hotbar slot is the main hand that use reads from; its old stack is saved
        // for the finally block.
        int slot = player.getInventory().selected;
        ItemStack before = player.getInventory().getItem(slot);
        Vec3 from = player.position();
        ItemStack stack = new ItemStack(ModRegistry.LAST_AFFAIRS.get());
        try {
            TestHost.act("goto 300 64 -40");
            // The respawn at 300 64 -40 leaves that spot as the last death; the player then moves
            // to 0 64 0 so the teleport back can be measured.
            TestHost.act("respawn");
            TestHost.act("goto 0 64 0");
            player.getInventory().setItem(slot, stack);
            TestHost.act("use");
            // Ticking for exactly the item's use duration lets the use finish.
            TestHost.act("tick " + stack.getItem().getUseDuration(stack, player));

            // The player arrives at the centre of block 300, -40, at x + 0.5 and z + 0.5.
            assertEquals(new Vec3(300.5, 64, -39.5), player.position());
            assertTrue(player.getInventory().getItem(slot).isEmpty());
            assertTrue(player.hasEffect(ModRegistry.REVIVAL));
        } finally {
            player.removeEffect(ModRegistry.REVIVAL);
            player.getInventory().setItem(slot, before);
            player.setPos(from.x, from.y, from.z);
        }
    }

    @Test
    void toARespawnAnchorItTakesThePlayerBesideTheBlockNotIntoIt() throws Exception {
        var player = TestHost.host().player();
        int slot = player.getInventory().selected;
        ItemStack before = player.getInventory().getItem(slot);
        Vec3 from = player.position();
        ItemStack stack = new ItemStack(ModRegistry.LAST_AFFAIRS.get());
        try {
            TestHost.act("block 300 64 -40 minecraft:respawn_anchor");
            // The anchor becomes the player's respawn point, with angle 0, not forced, and no
            // message.
            player.setRespawnPosition(Level.OVERWORLD, new BlockPos(300, 64, -40), 0, false, false);
            player.getInventory().setItem(slot, stack);
            TestHost.act("sneak on");
            TestHost.act("use");
            TestHost.act("sneak off");
            TestHost.act("use");
            TestHost.act("tick " + stack.getItem().getUseDuration(stack, player));

            // The player stands centred on the anchor's top face at y 65, one block above the
            // anchor's base at 64, rather than inside it.
            assertEquals(new Vec3(300.5, 65, -39.5), player.position());
        } finally {
            // A null position clears the respawn point again.
            player.setRespawnPosition(Level.OVERWORLD, null, 0, false, false);
            TestHost.act("block 300 64 -40 minecraft:air");
            player.removeEffect(ModRegistry.REVIVAL);
            player.getInventory().setItem(slot, before);
            player.setPos(from.x, from.y, from.z);
        }
    }
}
