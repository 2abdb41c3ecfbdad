/*
 * Reads the Item field of a LootItem loot entry from outside that class.
 */
package com.raltetra.mixin;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.entries.LootItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LootItem.class)
public interface ExecutionLootItemAccessor {
    @Accessor("item")
    Item travail$item();
}
