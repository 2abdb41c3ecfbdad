/*
 * Keeps an on/off flag for each Icarus stack in its custom data and finds the player's enabled
 * stack in a back curio slot. enabled and toggle read and write that flag. equipped, glides and
 * visibleStack all go through enabledStack, which adds visibility checks for rendering.
 */
package com.raltetra.farreach.icarus;

import com.raltetra.common.ItemCustomData;
import com.raltetra.compat.caelus.IcarusCaelusCompat;
import com.raltetra.equipment.AccessoryEquipRules;
import com.raltetra.equipment.CurioLookup;
import com.raltetra.registry.ModRegistry;
import com.raltetra.registry.RegisteredItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Shared on/off state and equipped-instance lookup for the Wings of Icarus flight effect. */
public final class IcarusFlight {

    /**
     * The key is absent or false while the stack is enabled, so a new stack with no custom data
     * counts as on.
     */
    private static final String DISABLED = "IcarusFlightDisabled";

    private IcarusFlight() {}

    public static boolean enabled(ItemStack stack) {
        return RegisteredItems.is(stack, ModRegistry.ICARUS)
                && (!stack.has(DataComponents.CUSTOM_DATA)
                        || !ItemCustomData.read(stack).getBoolean(DISABLED));
    }

    /**
     * Returns the new state; non-Icarus stacks also return false, so false alone does not show
     * that a stack was disabled.
     */
    public static boolean toggle(ItemStack stack) {
        if (!RegisteredItems.is(stack, ModRegistry.ICARUS)) {
            return false;
        }
        boolean next = !enabled(stack);
        // Enabling removes the key instead of writing false, and only when custom data already
        // exists, so an enabled stack gains no custom data.
        if (next) {
            if (stack.has(DataComponents.CUSTOM_DATA)) {
                ItemCustomData.update(stack, tag -> tag.remove(DISABLED));
            }
        } else {
            ItemCustomData.update(stack, tag -> tag.putBoolean(DISABLED, true));
        }
        return next;
    }

    public static boolean equipped(LivingEntity entity) {
        return !enabledStack(entity, false).isEmpty();
    }

    /** Whether the wings grant their glide: equipped and flying, unless Caelus denies the wearer flight. */
    public static boolean glides(LivingEntity entity) {
        return equipped(entity) && !IcarusCaelusCompat.denied(entity);
    }

    public static ItemStack visibleStack(LivingEntity entity) {
        return enabledStack(entity, true);
    }

    /**
     * Boundness is checked first, so ICARUS.get() below runs only when the item is registered.
     */
    private static ItemStack enabledStack(LivingEntity entity, boolean visibleOnly) {
        if (!ModRegistry.ICARUS.isBound()
                || !(entity instanceof Player player)
                || !player.isAlive()
                || player.isSpectator()
                || visibleOnly && player.isInvisible()) {
            return ItemStack.EMPTY;
        }
        return CurioLookup.findFunctional(player, ModRegistry.ICARUS.get(),
                        resolved -> AccessoryEquipRules.matchesSlot(resolved.slotContext(), "back")
                                && (!visibleOnly || resolved.slotContext().visible())
                                && enabled(resolved.stack()))
                .map(resolved -> resolved.stack())
                .orElse(ItemStack.EMPTY);
    }
}
