/*
 * Generates Mixin accessors on LootPool for its private combined condition and combined item
 * function, plus the condition and function lists they come from.
 */
package com.raltetra.mixin.loot;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read access to a loot pool's predicate, result function and
 * declared definitions.
 */
@Mixin(LootPool.class)
public interface LootPoolAccess
{
    /**
     * Gives the pool's predicate over a LootContext.
     */
    @Accessor("compositeCondition")
    Predicate<LootContext> travail$condition();

    /**
     * Gives the function that maps an ItemStack and LootContext to the resulting stack.
     */
    @Accessor("compositeFunction")
    BiFunction<ItemStack, LootContext, ItemStack> travail$function();

    /**
     * The accessors return the pool's own stored lists, not copies.
     */
    @Accessor("conditions")
    List<LootItemCondition> travail$conditions();

    @Accessor("functions")
    List<LootItemFunction> travail$functions();
}
