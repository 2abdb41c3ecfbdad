package com.raltetra.helper;

import com.raltetra.registry.ModRegistry;

import net.minecraft.world.entity.player.Player;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;

/** Equip checks for Curios accessories, honouring an active accessory restore scope. */
public final class AccessoryEquipRules {
    /** True if the item is equipped in a non-cosmetic slot with the given identifier. */
    public static boolean hasEquipped(Player p, String dataSlot, net.minecraft.world.item.Item item) {
        // While a restore scope is active, its record answers instead of the live Curios
        // inventory.
        var scope = AccessoryRestore.current(p);
        if (scope != null) {
            return scope.contains(dataSlot, item);
        }
        // A player without a Curios inventory counts as not having the item equipped.
        return CuriosApi.getCuriosInventory(p)
            .map(h -> h.findCurios(item).stream().anyMatch(r -> {
                SlotContext sc = r.slotContext();
                return !sc.cosmetic() && sc.identifier().equals(dataSlot);
            }))
            .orElse(false);
    }

    public static boolean hasDiary(Player p) {
        return hasEquipped(p, "travel_diary", ModRegistry.LONG_TRAVAIL.get());
    }

    /** True if the item is not equipped in any slot other than the one in the context. */
    public static boolean unique(SlotContext ctx, net.minecraft.world.item.Item item) {
        return unique(ctx, item, false);
    }

    /**
     * Non-players are never unique; with no Curios inventory the answer is also false.
     */
    public static boolean unique(SlotContext ctx, net.minecraft.world.item.Item item, boolean includeCosmetic) {
        if (!(ctx.entity() instanceof Player p)) {
            return false;
        }
        var scope = AccessoryRestore.current(p);
        if (scope != null) {
            return scope.unique(ctx, item);
        }
        return CuriosApi.getCuriosInventory(p)
            .map(h -> h.findCurios(item).stream()
                .filter(r -> includeCosmetic || !r.slotContext().cosmetic())
                .noneMatch(r -> !r.slotContext().identifier().equals(ctx.identifier()) || r.slotContext().index() != ctx.index()))
            .orElse(false);
    }

    private AccessoryEquipRules() {
    }
}
