/*
 * Reads the children array of a composite loot entry so code outside the class can walk the
 * entries nested inside it.
 */
package com.raltetra.mixin;

import net.minecraft.world.level.storage.loot.entries.CompositeEntryBase;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(CompositeEntryBase.class)
public interface ExecutionLootCompositeAccessor {
    @Accessor("children")
    LootPoolEntryContainer[] travail$children();
}
