/*
 * Checks a player's open crafting or inventory menu every server tick for a cached
 * enchantment-transfer failure. When one exists, it clears the result slot and shows the failure
 * on the action bar. shown remembers the last notice per player, so the same failure in the same
 * menu is announced once. Entries are cleared when the failure goes away, the player leaves a
 * crafting menu, logs out, or the server stops.
 */
package com.raltetra.boundless.transfer;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Shows action-bar explanations when an enchantment transfer in a crafting grid fails.
 */

@EventBusSubscriber(modid = "the_long_travail")
public final class TransferNotices {
    private record Notice(AbstractContainerMenu menu, EnchantmentTransfer.Failure failure) {}

    /**
     * Weak keys let entries for removed players disappear even if no logout event clears them.
     */
    private static final Map<Player, Notice> shown = new WeakHashMap<>();

    public static boolean blocked(AbstractContainerMenu menu, Player player) {
        // Only the server checks, and only menus whose slot 1 belongs to a crafting container,
        // which is where both vanilla menus place their grid.
        if (player.level().isClientSide) return false;
        if (!(menu instanceof InventoryMenu) && !(menu instanceof CraftingMenu)
                || menu.slots.size() < 2
                || !(menu.getSlot(1).container instanceof CraftingContainer grid)) {
            return false;
        }
        EnchantmentTransfer.Failure failure = EnchantmentTransferRecipe.failure(grid.asCraftInput());
        if (failure == null) {
            shown.remove(player);
            return false;
        }
        Notice previous = shown.get(player);
        // Failures with an enchantment are compared by identity, so a newly computed failure shows
        // again. Equal failures with no enchantment count as repeats and are not shown again.
        boolean repeatedUnknown = previous != null && failure.enchantment() == null
                && failure.equals(previous.failure());
        if (previous == null || previous.menu() != menu
                || previous.failure() != failure && !repeatedUnknown) {
            player.displayClientMessage(failure.message(), true);
            shown.put(player, new Notice(menu, failure));
        }
        // Emptying the result slot and broadcasting keeps a stale result from being taken while
        // the failure stands.
        if (menu.getSlot(0).hasItem()) {
            menu.getSlot(0).set(ItemStack.EMPTY);
            menu.broadcastChanges();
        }
        return true;
    }

    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        if (event.getEntity().level().isClientSide) return;
        // Leaving a crafting menu forgets the last notice, so reopening one shows the failure
        // again.
        if (!(event.getEntity().containerMenu instanceof InventoryMenu)
                && !(event.getEntity().containerMenu instanceof CraftingMenu)) {
            shown.remove(event.getEntity());
        } else {
            blocked(event.getEntity().containerMenu, event.getEntity());
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        shown.remove(event.getEntity());
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        shown.clear();
    }

    private TransferNotices() {}
}
