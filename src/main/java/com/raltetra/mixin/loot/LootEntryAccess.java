/*
 * Generates Mixin accessors on every loot pool entry so other code can read its private combined
 * condition predicate and its list of declared conditions.
 */
package com.raltetra.mixin.loot;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read access to a loot entry's condition (declared on the abstract entry base).
 */
@Mixin(LootPoolEntryContainer.class)
public interface LootEntryAccess
{
    @Accessor("compositeCondition")
    Predicate<LootContext> travail$condition();

    /**
     * Returns the entry's own stored list, not a copy.
     */
    @Accessor("conditions")
    List<LootItemCondition> travail$conditions();
}
