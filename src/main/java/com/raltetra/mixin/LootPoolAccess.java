/*
 * Exposes LootPool's compositeCondition predicate and compositeFunction. Other code can then test
 * a pool's conditions against a LootContext and apply its function to an ItemStack outside the
 * normal roll.
 */
package com.raltetra.mixin;

import java.util.function.BiFunction;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootPool;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LootPool.class)
public interface LootPoolAccess {
    @Accessor("compositeCondition") Predicate<LootContext> travail$condition();
    @Accessor("compositeFunction") BiFunction<ItemStack, LootContext, ItemStack> travail$function();
}
