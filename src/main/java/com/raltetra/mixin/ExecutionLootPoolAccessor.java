/*
 * Reads a LootPool's entries array, the top-level entries that a loot walk visits in that pool.
 */
package com.raltetra.mixin;

import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LootPool.class)
public interface ExecutionLootPoolAccessor {
    @Accessor("entries")
    LootPoolEntryContainer[] travail$entries();
}
