/*
 * Exposes the child entries of a composite loot entry, for walking nested loot structures.
 */
package com.raltetra.mixin.execution;

import java.util.List;

import net.minecraft.world.level.storage.loot.entries.CompositeEntryBase;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(CompositeEntryBase.class)
public interface ExecutionLootCompositeAccessor
{
    @Accessor("children")
    List<LootPoolEntryContainer> travail$children();
}
