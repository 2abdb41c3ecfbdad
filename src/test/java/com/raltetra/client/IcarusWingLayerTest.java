/*
 * Draws the host player with the launcher's render command while the Wings of Icarus sit in the
 * Curios back slot. It checks that the icarus elytra texture is drawn only while the wings' flight
 * is on and the player is visible. The finally block clears invisibility, empties the slot, then
 * ticks and renders once, so the shared host goes into the next test as it was.
 */
package com.raltetra.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.farreach.icarus.IcarusFlight;
import com.raltetra.registry.ModRegistry;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** The Wings of Icarus layer as the client draws the player (the launcher's render line). */
class IcarusWingLayerTest {
    @Test
    void aPlayerWearingTheWingsIsDrawnWithThemUnlessTheirFlightIsOffOrHeIsInvisible() throws Exception {
        var player = TestHost.host().player();
        ItemStack wings = new ItemStack(ModRegistry.ICARUS.get());
        CuriosApi.equip(player, "back", wings);
        try {
            String drawn = TestHost.act("render player");
            assertTrue(drawn.contains("drawn ElytraModel armor_cutout_no_cull the_long_travail:textures/entity/icarus_elytra.png"), drawn);
            // The first toggle turns the wings' flight off, which alone must hide the layer.
            IcarusFlight.toggle(wings);
            drawn = TestHost.act("render player");
            assertTrue(drawn.contains("nothing drawn"), drawn);
            // Flight is back on before invisibility is set, so the last "nothing drawn" comes from
            // invisibility alone.
            IcarusFlight.toggle(wings);
            player.setInvisible(true);
            drawn = TestHost.act("render player");
            assertTrue(drawn.contains("nothing drawn"), drawn);
        } finally {
            player.setInvisible(false);
            CuriosApi.getCuriosInventory(player).orElseThrow().getStacksHandler("back").orElseThrow().getStacks().setStackInSlot(0, ItemStack.EMPTY);
            TestHost.act("tick 1");
            TestHost.act("render player");
        }
    }
}
