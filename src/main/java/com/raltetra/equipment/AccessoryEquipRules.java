package com.raltetra.equipment;

import com.raltetra.registry.ModRegistry;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;

/** uniqueness, slot and diary rules shared by role accessories. */
public final class AccessoryEquipRules {
    /** returns true when the registered item is functionally equipped in any slot. */
    public static boolean hasEquipped(Player player, DeferredHolder<Item, Item> item) {
        // An unbound holder counts as not equipped, so get() is only reached once the holder is
        // bound.
        return item.isBound() && hasEquipped(player, item.get());
    }

    /** returns true when this registry item is currently in the requested role slot. */
    public static boolean hasEquipped(Player player, String slot, DeferredHolder<Item, Item> item) {
        return item.isBound() && hasEquipped(player, slot, item.get());
    }

    /** returns true when the item is functionally equipped in any slot, using an open restore snapshot if present. */
    public static boolean hasEquipped(Player player, Item item) {
        // While a restore snapshot is open for this player, saved data answers instead of the live
        // curios inventory.
        AccessoryRestore scope = AccessoryRestore.current(player);
        return scope != null ? scope.contains(item) : CurioLookup.hasFunctional(player, item);
    }

    /** returns true when this item is currently functional in a slot matching the identifier. */
    public static boolean hasEquipped(Player player, String slot, Item item) {
        AccessoryRestore scope = AccessoryRestore.current(player);
        // The generic curio slot satisfies any role slot here, as it does in matchesSlot.
        return scope != null ? scope.contains(slot, item) || scope.contains("curio", item)
                : CurioLookup.hasFunctional(player, item, context -> matchesSlot(context, slot));
    }

    /** a non-cosmetic slot that is either the declared role slot or the generic curio slot. */
    public static boolean matchesSlot(SlotContext context, String declared) {
        return !context.cosmetic() && (context.identifier().equals(declared) || context.identifier().equals("curio"));
    }

    /** whether the long travail diary sits in the player's travel_diary slot. */
    public static boolean hasDiary(Player player) {
        Item item = ModRegistry.LONG_TRAVAIL.get();
        AccessoryRestore scope = AccessoryRestore.current(player);
        // Only the travel_diary slot counts, not the generic curio slot. Cosmetic copies are
        // already excluded by CurioLookup.
        return scope != null ? scope.contains("travel_diary", item)
                : CurioLookup.hasFunctional(player, item, context -> context.identifier().equals("travel_diary"));
    }

    /** non-cosmetic slot and the item is not already equipped elsewhere. */
    public static boolean canEquipUnique(SlotContext context, Item item) {
        return !context.cosmetic() && unique(context, item);
    }

    /** as above, but the slot must also match the declared role slot. */
    public static boolean canEquipUnique(SlotContext context, Item item, String declared) {
        return matchesSlot(context, declared) && unique(context, item);
    }

    /** non-cosmetic unique equip that additionally requires the wearer to have the diary on. */
    public static boolean canEquipWithDiary(SlotContext context, Item item) {
        // Non-player wearers are always refused, because the diary check needs a Player.
        return !context.cosmetic() && context.entity() instanceof Player player && hasDiary(player) && unique(context, item);
    }

    /** this exact item may occupy at most one functional slot in this wearer's curio inventory. */
    public static boolean unique(SlotContext context, Item item) { return unique(context, item, false); }
    /** includeCosmetics also counts copies held in cosmetic slots. */
    public static boolean unique(SlotContext context, Item item, boolean includeCosmetics) {
        if (context.entity() instanceof Player player) {
            AccessoryRestore scope = AccessoryRestore.current(player);
            // During a restore, the first position accepted for the item decides, not the live
            // inventory.
            if (scope != null) return scope.unique(context, item);
            // A copy in this exact slot identifier and index does not block, so re-validating the
            // current position passes. A player without a curios inventory is refused.
            return CuriosApi.getCuriosInventory(player)
                    .map(inv -> inv.findCurios(item).stream()
                            /*cosmetic copies are ignored unless requested.*/
                            .filter(r -> includeCosmetics || !r.slotContext().cosmetic())
                            /*any copy outside this exact slot and index blocks the equip.*/
                            .noneMatch(r -> !r.slotContext().identifier().equals(context.identifier())
                                    || r.slotContext().index() != context.index()))
                    .orElse(false);
        }
        // Non-player entities can never equip items that must be unique.
        return false;
    }

    private AccessoryEquipRules() {}
}
