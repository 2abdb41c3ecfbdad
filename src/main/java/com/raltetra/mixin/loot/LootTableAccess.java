/*
 * Generates Mixin accessors on LootTable so other code can read its private combined item function
 * and the list of declared functions.
 */
package com.raltetra.mixin.loot;

import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read access to a table's result function and declared definitions.
 */
@Mixin(LootTable.class)
public interface LootTableAccess
{
    /**
     * Gives the function that maps each ItemStack and LootContext to the resulting stack.
     */
    @Accessor("compositeFunction")
    BiFunction<ItemStack, LootContext, ItemStack> travail$function();

    @Accessor("functions")
    List<LootItemFunction> travail$functions();
}
