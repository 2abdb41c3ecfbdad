/*
 * Reads the ResourceLocation held by a loot table reference entry, so a walk can follow it into
 * the referenced table.
 */
package com.raltetra.mixin;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.entries.LootTableReference;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LootTableReference.class)
public interface ExecutionLootReferenceAccessor {
    @Accessor("name")
    ResourceLocation travail$name();
}
