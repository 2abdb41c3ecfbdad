/*
 * Exposes the item holder of a single loot item entry.
 */
package com.raltetra.mixin.execution;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.entries.LootItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LootItem.class)
public interface ExecutionLootItemAccessor
{
    @Accessor("item")
    Holder<Item> travail$item();
}
