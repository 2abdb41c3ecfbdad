package com.raltetra.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.farreach.icarus.IcarusFlight;
import com.raltetra.registry.ModRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** The glide as the game starts it: the client's jump key in the air (the launcher's key line). */
class IcarusGlideClientTest {
    @Test
    void jumpingInTheAirWithTheWingsStartsTheServersGlideUnlessTheirFlightIsOff() throws Exception {
        var player = TestHost.host().player();
        Vec3 at = player.position();
        ItemStack wings = new ItemStack(ModRegistry.ICARUS.get());
        CuriosApi.equip(player, "back", wings);
        try {
            // Off first: the stand-in never sends the client its own glide flag back.
            IcarusFlight.toggle(wings);
            TestHost.act("key jump");
            assertFalse(player.isFallFlying());
            // The key is let go for a tick, so the next press is a new jump.
            TestHost.act("tick 1");
            IcarusFlight.toggle(wings);
            TestHost.act("key jump");
            assertTrue(player.isFallFlying());
        } finally {
            CuriosApi.getCuriosInventory(player).orElseThrow().getStacksHandler("back").orElseThrow().getStacks().setStackInSlot(0, ItemStack.EMPTY);
            player.stopFallFlying();
            player.setPos(at.x, at.y, at.z);
            NetworkRegistry.runOnClient(() -> {
                Minecraft.getInstance().player.stopFallFlying();
                Minecraft.getInstance().player.setPos(at.x, at.y, at.z);
            });
            TestHost.act("tick 1");
        }
    }
}
