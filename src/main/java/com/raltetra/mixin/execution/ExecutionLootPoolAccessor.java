/*
 * Exposes the list of entries inside a loot pool, for walking its structure.
 */
package com.raltetra.mixin.execution;

import java.util.List;

import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LootPool.class)
public interface ExecutionLootPoolAccessor
{
    @Accessor("entries")
    List<LootPoolEntryContainer> travail$entries();
}
