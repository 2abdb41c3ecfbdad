package com.raltetra.mixin.loot;

import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read access to a single entry's weight, quality and declared
 * definitions (its result function lives here; conditions are read
 * on the abstract base).
 */
@Mixin(LootPoolSingletonContainer.class)
public interface LootSingletonAccess
{
    /**
     * These are raw declared values without luck. Vanilla's effective weight is floor(weight +
     * quality × luck), floored at 0, e.g. 10 + 2 × 1.5 = 13.
     */
    @Accessor("weight")
    int travail$weight();

    /**
     * The function is declared on the singleton container, not on the abstract entry base.
     */
    @Accessor("compositeFunction")
    BiFunction<ItemStack, LootContext, ItemStack> travail$function();

    @Accessor("quality")
    int travail$quality();

    @Accessor("functions")
    List<LootItemFunction> travail$functions();
}
