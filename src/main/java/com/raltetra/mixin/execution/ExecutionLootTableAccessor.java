/*
 * Exposes the list of pools in a loot table, for walking its structure.
 */
package com.raltetra.mixin.execution;

import java.util.List;

import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LootTable.class)
public interface ExecutionLootTableAccessor
{
    @Accessor("pools")
    List<LootPool> travail$pools();
}
