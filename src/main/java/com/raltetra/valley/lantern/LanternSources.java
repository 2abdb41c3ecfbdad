/*
 * Decides whether a sword-and-lantern stack is lit, and whether a player or a dropped item carries
 * a lit one. A stack is lit when it is the registered item and its custom data lacks a true
 * LanternLightDisabled flag. toggle flips that flag. The player and item checks apply enabled to
 * the belt curio, to either hand, or to an item entity's stack.
 */
package com.raltetra.valley.lantern;

import com.raltetra.common.ItemCustomData;
import com.raltetra.equipment.AccessoryEquipRules;
import com.raltetra.equipment.CurioLookup;
import com.raltetra.registry.ModRegistry;
import com.raltetra.registry.RegisteredItems;

import java.util.function.Predicate;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class LanternSources {
    /**
     * Custom-data key; an absent key or a false value both mean lit.
     */
    private static final String DISABLED = "LanternLightDisabled";
    
    public static boolean enabled(ItemStack stack) {
        return RegisteredItems.is(stack, ModRegistry.SWORD_AND_LANTERN)
            && (!stack.has(DataComponents.CUSTOM_DATA)
                || !ItemCustomData.read(stack).getBoolean(DISABLED));
    }
    
    /**
     * Switching on deletes the key instead of writing false, and skips the update when the stack
     * has no custom data. Returns the state just requested.
     */
    public static boolean toggle(ItemStack stack) {
        boolean next = !enabled(stack);
        if (next) {
            if (stack.has(DataComponents.CUSTOM_DATA)) {
                ItemCustomData.update(stack, tag -> tag.remove(DISABLED));
            }
        } else {
            ItemCustomData.update(stack, tag -> tag.putBoolean(DISABLED, true));
        }
        return next;
    }
    
    public static boolean equipped(Player player) {
        return hasEquippedLantern(player, LanternSources::enabled);
    }

    /**
     * Dead or spectating players never match. isBound is checked first, so get() runs only on a
     * bound registry entry. The found curio must sit in a belt slot and pass the predicate.
     */
    static boolean hasEquippedLantern(Player player, Predicate<ItemStack> matches) {
        if (!player.isAlive() || player.isSpectator()) {
            return false;
        }
        return ModRegistry.SWORD_AND_LANTERN.isBound() && CurioLookup.findFunctional(
            player,
            ModRegistry.SWORD_AND_LANTERN.get(),
            result -> AccessoryEquipRules.matchesSlot(result.slotContext(), "belt")
                && matches.test(result.stack())
        ).isPresent();
    }
    
    public static boolean held(Player player) {
        return player.isAlive() && !player.isSpectator()
            && (enabled(player.getMainHandItem()) || enabled(player.getOffhandItem()));
    }
    
    /**
     * A dead or removed item entity does not count, even if its stack is lit.
     */
    public static boolean dropped(ItemEntity item) {
        return item.isAlive() && !item.isRemoved() && enabled(item.getItem());
    }
    
    private LanternSources() {}
}
