/*
 * Exposes LootPoolEntryContainer's compositeCondition predicate, so other code can test an entry's
 * combined conditions against a LootContext directly.
 */
package com.raltetra.mixin;

import java.util.function.Predicate;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LootPoolEntryContainer.class)
public interface LootEntryAccess {
    @Accessor("compositeCondition") Predicate<LootContext> travail$condition();
}
