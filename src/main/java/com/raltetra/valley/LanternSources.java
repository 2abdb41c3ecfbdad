/*
 * Decides whether a Sword and Lantern stack, a player's held or belt-worn items, or a dropped item
 * entity counts as an enabled light source. A stack is enabled unless its tag holds the DISABLED
 * flag as true, and toggle adds or removes that flag.
 */
package com.raltetra.valley;

import com.raltetra.registry.ModRegistry;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Checks for enabled Sword and Lantern light sources.
 */
public final class LanternSources {

    private static final String DISABLED = "LanternLightDisabled";

    /**
     * A lantern stack with no tag counts as enabled.
     */
    public static boolean enabled(ItemStack stack) {
        return stack.m_150930_(ModRegistry.SWORD_AND_LANTERN.get())
                && (!stack.m_41782_() || !stack.m_41783_().m_128471_(DISABLED));
    }

    /**
     * Enabling removes the key rather than storing false, and leaves the rest of the tag alone.
     * Disabling creates a tag through m_41784_ if none exists. The method returns the new state.
     */
    public static boolean toggle(ItemStack stack) {
        boolean next = !enabled(stack);
        if (next) {
            if (stack.m_41782_()) stack.m_41783_().m_128473_(DISABLED);
        } else {
            stack.m_41784_().m_128379_(DISABLED, true);
        }
        return next;
    }

    /** A real, non-vanity belt slot containing an enabled instance. */
    public static boolean equipped(Player player) {
        // Requires m_6084_ to be true and m_5833_ to be false before searching Curios.
        if (!player.m_6084_() || player.m_5833_()) return false;
        // Only non-cosmetic slots named "belt" count. A player with no Curios inventory yields
        // false.
        return CuriosApi.getCuriosInventory(player).map(handler -> handler
                .findCurios(ModRegistry.SWORD_AND_LANTERN.get()).stream()
                .anyMatch(result -> !result.slotContext().cosmetic()
                        && result.slotContext().identifier().equals("belt")
                        && enabled(result.stack())))
                .orElse(false);
    }

    /**
     * An enabled stack in either hand is enough.
     */
    public static boolean held(Player player) {
        return player.m_6084_() && !player.m_5833_()
                && (enabled(player.m_21205_()) || enabled(player.m_21206_()));
    }

    /**
     * The item entity must pass m_6084_ and not be m_213877_.
     */
    public static boolean dropped(ItemEntity entity) {
        return entity.m_6084_() && !entity.m_213877_()
                && enabled(entity.m_32055_());
    }

    private LanternSources() {}
}
