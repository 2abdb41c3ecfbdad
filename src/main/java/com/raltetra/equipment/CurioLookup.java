package com.raltetra.equipment;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;

/** curios lookups that only count copies in non-cosmetic slots. */
public final class CurioLookup {
    public static boolean hasFunctional(Player player, DeferredHolder<Item, Item> item) {
        // An unbound holder reports false, and get() is never called on it.
        return item.isBound() && hasFunctional(player, item.get());
    }

    public static boolean hasFunctional(Player player, DeferredHolder<Item, Item> item, Predicate<SlotContext> slot) {
        return item.isBound() && hasFunctional(player, item.get(), slot);
    }

    /** returns any real equipped copy, while reporting a cosmetic-only copy as absent. */
    public static boolean hasFunctional(Player player, Item item) {
        return findFunctional(player, item).isPresent();
    }

    /** predicate form for slot-specific role bonuses. */
    public static boolean hasFunctional(Player player, Item item, Predicate<SlotContext> slot) {
        // Adapts the SlotContext predicate to the SlotResult filter. Cosmetic copies are excluded
        // first.
        return findFunctional(player, item, result -> slot.test(result.slotContext())).isPresent();
    }

    /** returns the first curio found, or the first non-cosmetic copy when that one sits in a cosmetic slot. */
    public static Optional<SlotResult> findFunctional(Player player, Item item) {
        // A player without a curios inventory yields empty.
        return CuriosApi.getCuriosInventory(player).flatMap(inventory -> {
            Optional<SlotResult> found = inventory.findFirstCurio(item);
            // The first match is returned unless it is cosmetic. Only then does a full scan look
            // for a functional copy.
            if (found.isEmpty() || !found.get().slotContext().cosmetic()) return found;
            // Empty when every copy is cosmetic.
            return inventory.findCurios(item).stream()
                    .filter(result -> !result.slotContext().cosmetic()).findFirst();
        });
    }

    public static Optional<SlotResult> findFunctional(Player player, Item item, Predicate<SlotResult> filter) {
        return CuriosApi.getCuriosInventory(player).flatMap(inventory -> inventory.findCurios(item).stream()
                .filter(result -> !result.slotContext().cosmetic() && filter.test(result)).findFirst());
    }

    private CurioLookup() {}
}
