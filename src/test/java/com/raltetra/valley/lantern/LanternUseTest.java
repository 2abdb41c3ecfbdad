package com.raltetra.valley.lantern;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
        Consumer<LanternPacket> previous = LanternPacket.receiver;
        LanternPacket.receiver = packets::add;
        try {
            assertTrue(TestHost.act("use").contains("Sword and Lantern: the lantern is out."));
            assertFalse(LanternSources.enabled(lantern));
            assertTrue(TestHost.act("use").contains("Sword and Lantern: the lantern is lit."));
            assertTrue(LanternSources.enabled(lantern));

            player.getInventory().setItem(slot, before);
            assertTrue(CuriosApi.equip(player, "belt", lantern));
            TestHost.act("tick 1");
            assertEquals(List.of(new LanternPacket(player.getUUID(), player.level().dimension().location(), true)), packets);
            // Taken off the belt: the clients hear it is out.
            CuriosApi.getCuriosInventory(player).orElseThrow().getStacksHandler("belt").orElseThrow().getStacks().setStackInSlot(0, ItemStack.EMPTY);
            TestHost.act("tick 1");
            assertEquals(new LanternPacket(player.getUUID(), player.level().dimension().location(), false), packets.getLast());
        } finally {
            LanternPacket.receiver = previous;
            player.getInventory().setItem(slot, before);
        }
    }
}
