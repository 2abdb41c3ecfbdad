/*
 * Checks that using the Coloring item opens its menu and that a button picks one of NameColoring's
 * styles for the stack in the menu's first slot. Taking the result must give the name the
 * Flourishing theme's colour.
 */
package com.raltetra.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.AspectTheme;
import com.raltetra.TestHost;
import com.raltetra.item.NameColoring;
import com.raltetra.registry.ModRegistry;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class ColoringMenuTest {
    @Test
    void theColoringItemOpensTheMenuWhichRestylesAName() throws Exception {
        var host = TestHost.host();
        ServerPlayer player = new ServerPlayer(host.server(), host.server().overworld(), "Painter");
        host.server().overworld().addFreshEntity(player);
        try {
            player.getInventory().items.set(0, new ItemStack(ModRegistry.COLORING.get()));
            player.getInventory().items.set(1, new ItemStack(ModRegistry.ICARUS.get(), 1));
            // Using the item in slot 0 opens the menu as the player's container menu.
            ModRegistry.COLORING.get().use(player.level(), player, InteractionHand.MAIN_HAND);
            ColoringMenu menu = assertInstanceOf(ColoringMenu.class, player.containerMenu);

            // Slot 30's stack is picked up and put into menu slot 0. Where the result returns
            // after closing shows that this stack is the Icarus from inventory slot 1.
            menu.clicked(30, 0, ClickType.PICKUP, player);
            menu.clicked(0, 0, ClickType.PICKUP, player);
            // Button ids run from 0 to COUNT − 1, so COUNT is refused.
            assertFalse(menu.clickMenuButton(player, NameColoring.COUNT));
            assertTrue(menu.clickMenuButton(player, 1));
            // Picking up menu slot 1 takes the recoloured stack and uses up the input in slot 0.
            menu.clicked(1, 0, ClickType.PICKUP, player);

            ItemStack colored = menu.getCarried();
            assertEquals(1, NameColoring.selection(colored));
            assertTrue(menu.getSlot(0).getItem().isEmpty());
            Component name = NameColoring.decorate(colored, colored.getItem().getName(colored));
            assertEquals(AspectTheme.FLOURISHING.name(Component.empty()).getStyle().getColor(), name.getStyle().getColor());
            // The colour changes but the name's text does not.
            assertEquals("Icarus", name.getString());

            // Closing returns the carried stack to the inventory, into slot 1, which the Icarus
            // left empty.
            player.closeContainer();
            assertEquals(1, NameColoring.selection(player.getInventory().getItem(1)));
        } finally {
            player.discard();
        }
    }
}
