/*
 * Exposes a single-item loot entry's int weight and its compositeFunction, which maps an ItemStack
 * and a LootContext to an ItemStack, so callers can weigh and transform the entry's output
 * themselves.
 */
package com.raltetra.mixin;

import java.util.function.BiFunction;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LootPoolSingletonContainer.class)
public interface LootSingletonAccess {
    @Accessor("weight") int travail$weight();
    @Accessor("compositeFunction") BiFunction<ItemStack, LootContext, ItemStack> travail$function();
}
