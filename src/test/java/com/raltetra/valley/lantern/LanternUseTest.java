/*
 * Uses the host player's selected hotbar slot to hold a Sword and Lantern, and swaps
 * LanternPacket.receiver for a list that collects every packet sent. Two "use" actions must toggle
 * the lantern out and then lit again. The lantern is then worn on the belt, and a tick must send
 * only lit packets for this player and dimension. Once it is removed from the belt, a tick must
 * send only out packets. The receiver and the original slot item are restored in finally.
 */
package com.raltetra.valley.lantern;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.network.LanternPacket;
import com.raltetra.registry.ModRegistry;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

class LanternUseTest {
    @Test
    void usingTheSwordAndLanternTogglesItsLightAndAWornLitOneIsSentToClients() throws Exception {
        var player = TestHost.host().player();
        int slot = player.getInventory().selected;
        ItemStack before = player.getInventory().getItem(slot);
        ItemStack lantern = new ItemStack(ModRegistry.SWORD_AND_LANTERN.get());
        player.getInventory().setItem(slot, lantern);
        List<LanternPacket> packets = new ArrayList<>();
        // The current receiver is kept, so the finally block can put it back for later tests.
        Consumer<LanternPacket> previous = LanternPacket.receiver;
        LanternPacket.receiver = packets::add;
        try {
            // The first use reports the lantern as out, so a new lantern starts lit.
            assertTrue(TestHost.act("use").contains("Sword and Lantern: the lantern is out."));
            assertFalse(LanternSources.enabled(lantern));
            assertTrue(TestHost.act("use").contains("Sword and Lantern: the lantern is lit."));
            assertTrue(LanternSources.enabled(lantern));

            // The original item goes back into the hand, so the lantern is worn only on the belt
            // from here on.
            player.getInventory().setItem(slot, before);
            assertTrue(CuriosApi.equip(player, "belt", lantern));
            TestHost.act("tick 1");
            // The packet goes to every client that tracks the player (other tests may leave some), so each one gets the same.
            LanternPacket lit = new LanternPacket(player.getUUID(), player.level().dimension().location(), true);
            assertFalse(packets.isEmpty());
            assertTrue(packets.stream().allMatch(lit::equals), packets.toString());
            // Taken off the belt: the clients hear it is out.
            packets.clear();
            // The belt slot is emptied through the Curios stacks handler directly, with no unequip
            // call.
            CuriosApi.getCuriosInventory(player).orElseThrow().getStacksHandler("belt").orElseThrow().getStacks().setStackInSlot(0, ItemStack.EMPTY);
            TestHost.act("tick 1");
            // The packet expected once the lantern is off the belt: the same player and dimension
            // with false.
            LanternPacket out = new LanternPacket(player.getUUID(), player.level().dimension().location(), false);
            assertFalse(packets.isEmpty());
            assertTrue(packets.stream().allMatch(out::equals), packets.toString());
        } finally {
            LanternPacket.receiver = previous;
            player.getInventory().setItem(slot, before);
        }
    }
}
