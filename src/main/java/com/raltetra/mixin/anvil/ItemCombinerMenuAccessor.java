/*
 * Mixin accessor interface that Mixin applies to ItemCombinerMenu when it loads, so callers can
 * cast a menu to it and read its player.
 */
package com.raltetra.mixin.anvil;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ItemCombinerMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accesses the protected player field of ItemCombinerMenu.
 */
@Mixin(ItemCombinerMenu.class)
public interface ItemCombinerMenuAccessor {

    @Accessor("player")
    Player ralteTra$getPlayer();
}
