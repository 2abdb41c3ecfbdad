/*
 * Exposes a nested loot table's contents, which are either a registry key or an inline table.
 */
package com.raltetra.mixin.execution;

import com.mojang.datafixers.util.Either;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.NestedLootTable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(NestedLootTable.class)
public interface ExecutionLootReferenceAccessor
{
    @Accessor("contents")
    Either<ResourceKey<LootTable>, LootTable> travail$contents();
}
