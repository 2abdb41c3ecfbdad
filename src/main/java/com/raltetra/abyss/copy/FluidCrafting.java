/*
 * Routes taking a crafting result through a copy path only when a Perfect Fluid recipe copies a
 * grid item that references external storage. Every other case, and any nested call on the same
 * thread, runs the original action directly. On the copy path, the action runs only after the
 * external copies are committed and the prepared output is placed in the result slot. On failure,
 * menu and inventory are restored from copies taken up front, the player is told, and the failure
 * is logged through FluidCopyFailures.
 */
package com.raltetra.abyss.copy;

import com.google.common.collect.MapMaker;
import com.raltetra.mixin.crafting.FluidCraftingGridAccessor;
import com.raltetra.registry.ModRegistry;
import com.raltetra.registry.RegisteredItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;

/**
 * Wraps taking a Perfect Fluid crafting result. {@link #take} snapshots the menu, prepares and
 * commits copies of external storage referenced by the source item, and restores the snapshot
 * if any stage fails.
 */
public final class FluidCrafting {
    /**
     * True while a guarded take runs, so a take reached again on this thread, for example from the
     * action, falls through. finally removes the value, so it never leaks to later work on a
     * pooled thread.
     */
    private static final ThreadLocal<Boolean> ACTIVE = ThreadLocal.withInitial(() -> false);
    // Weak identity keys, so marked inputs are not retained by this map.
    private static final ConcurrentMap<CraftingInput, Boolean> SUPPORTED =
        new MapMaker().weakKeys().makeMap();

    public static void markSupported(CraftingInput input) { SUPPORTED.put(input, true); }

    /**
     * Matches only the exact instance passed to markSupported, not an equal input.
     */
    public static boolean supported(CraftingInput input) { return SUPPORTED.containsKey(input); }

    /** Supports only the player inventory and crafting table menus. */
    public static boolean supported(CraftingContainer grid) {
        if (!(grid instanceof FluidCraftingGridAccessor accessor)) return false;
        var menu = accessor.travail$menu();
        // Exact class comparison, so subclasses of either menu are not supported.
        return menu != null && (menu.getClass() == InventoryMenu.class || menu.getClass() == CraftingMenu.class);
    }

    public static <T> T take(AbstractContainerMenu menu, Player player, Supplier<T> action, T rejected) {
        // Assumes slot 0 is the result slot and slot 1 belongs to the crafting grid; if slot 1 is
        // in some other container, the action runs unguarded.
        if (!(player instanceof ServerPlayer serverPlayer) || ACTIVE.get()
                || (menu.getClass() != InventoryMenu.class && menu.getClass() != CraftingMenu.class)
                || !(menu.getSlot(1).container instanceof CraftingContainer grid)) return action.get();

        Optional<RecipeHolder<CraftingRecipe>> recipe;
        ItemStack source = ItemStack.EMPTY;
        int fluidSlot = -1;
        boolean external;
        try {
            recipe = player.level().getRecipeManager().getRecipeFor(
                RecipeType.CRAFTING, grid.asCraftInput(), player.level());
            // A result is shown, but no recipe matches any more while a Perfect Fluid sits in the
            // grid. The take is refused rather than letting that result be collected.
            if (recipe.isEmpty() && !menu.getSlot(0).getItem().isEmpty()) {
                for (int i = 0; i < grid.getContainerSize(); i++)
                    if (RegisteredItems.is(grid.getItem(i), ModRegistry.PERFECT_FLUID))
                        throw new IllegalStateException("Perfect Fluid result no longer has a matching recipe");
            }
            external = recipe.isPresent() && recipe.get().value() instanceof PerfectFluidRecipe
                && !menu.getSlot(0).getItem().isEmpty();
            if (external) {
                // Records the Perfect Fluid slot and the non-empty other stack as source; if
                // several exist, the last in grid order wins. The copy path continues only if both
                // are found and the source references external storage.
                for (int i = 0; i < grid.getContainerSize(); i++) {
                    var stack = grid.getItem(i);
                    if (RegisteredItems.is(stack, ModRegistry.PERFECT_FLUID)) { fluidSlot = i; continue; }
                    if (!stack.isEmpty()) source = stack;
                }
                external = !source.isEmpty() && fluidSlot >= 0
                    && FluidCopyGraph.hasReferences(source.save(player.registryAccess()));
            }
        } catch (RuntimeException failure) {
            return rejected(menu, player, rejected, "identification", failure);
        }
        if (!external) return action.get();

        // Fluid count before the action, used afterwards to tell whether the take actually
        // consumed the ingredient.
        int before = grid.getItem(fluidSlot).getCount();
        List<ItemStack> slots = null, inventory = new ArrayList<>();
        var carried = ItemStack.EMPTY;
        FluidCopyGraph.Prepared prepared = null;
        boolean menuChanged = false;
        String stage = "snapshot";
        // Set before the snapshot, so nothing in the guarded section can enter the copy path again
        // on this thread.
        ACTIVE.set(true);
        try {
            slots = menu.slots.stream().map(s -> s.getItem().copy()).toList();
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) inventory.add(player.getInventory().getItem(i).copy());
            carried = menu.getCarried().copy();
            stage = "preparation";
            prepared = FluidCopyGraph.prepare(serverPlayer.serverLevel(), source);
            stage = "commit";
            // Committed before the output is placed, so the external copies exist by the time the
            // result can be collected.
            prepared.commit();
            stage = "collection";
            menuChanged = true;
            menu.getSlot(0).set(prepared.output());
            var result = action.get();
            // An unchanged fluid count means nothing was taken. The committed copies are then
            // rolled back and the original result item is put back.
            if (grid.getItem(fluidSlot).getCount() == before) {
                prepared.rollback();
                menu.getSlot(0).set(slots.get(0));
            }
            return result;
        } catch (Exception failure) {
            // prepared is set once preparation succeeds, so this also runs when commit itself
            // failed. That commit has already rolled back and cleared its attempted list, so this
            // call undoes nothing further.
            if (prepared != null) try { prepared.rollback(); } catch (Exception rollback) { failure.addSuppressed(rollback); }
            // Restoration runs only once the result slot has been changed; earlier failures left
            // the menu untouched. Grid slots come first, then the inventory, the result slot and
            // the carried stack. Each step is guarded on its own, so one failure does not stop the
            // rest.
            if (menuChanged) {
                for (int i = 1; i < slots.size(); i++) try { menu.getSlot(i).set(slots.get(i)); } catch (RuntimeException e) { failure.addSuppressed(e); }
                for (int i = 0; i < inventory.size(); i++) try { player.getInventory().setItem(i, inventory.get(i)); } catch (RuntimeException e) { failure.addSuppressed(e); }
                try { menu.getSlot(0).set(slots.get(0)); } catch (RuntimeException e) { failure.addSuppressed(e); }
                try { menu.setCarried(carried); } catch (RuntimeException e) { failure.addSuppressed(e); }
            }
            return rejected(menu, player, rejected, stage, failure);
        } finally { ACTIVE.remove(); }
    }

    /**
     * Sends the translated failure message and resyncs the menu to the client, keeping any
     * notification error on the failure. It then logs through the rate limiter and returns the
     * caller's rejected value.
     */
    private static <T> T rejected(AbstractContainerMenu menu, Player player, T result, String stage, Exception failure) {
        try { player.displayClientMessage(Component.translatable("message.the_long_travail.perfect_fluid.copy_failed"), false); }
        catch (RuntimeException notification) { failure.addSuppressed(notification); }
        try { menu.broadcastChanges(); }
        catch (RuntimeException notification) { failure.addSuppressed(notification); }
        FluidCopyFailures.report(stage, failure);
        return result;
    }

    private FluidCrafting() {}
}
