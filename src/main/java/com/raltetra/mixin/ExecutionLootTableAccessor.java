/*
 * Reads a LootTable's list of pools, the starting point for walking its pools and then their
 * entries.
 */
package com.raltetra.mixin;

import java.util.List;

import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LootTable.class)
public interface ExecutionLootTableAccessor {
    @Accessor("pools")
    List<LootPool> travail$pools();
}
