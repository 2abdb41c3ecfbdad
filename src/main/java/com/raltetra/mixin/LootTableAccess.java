/*
 * Exposes LootTable's compositeFunction, which takes an ItemStack and a LootContext and returns an
 * ItemStack, for callers that apply it outside the table's own generation.
 */
package com.raltetra.mixin;

import java.util.function.BiFunction;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LootTable.class)
public interface LootTableAccess {
    @Accessor("compositeFunction") BiFunction<ItemStack, LootContext, ItemStack> travail$function();
}
