/*
 * Lets UnderworldWitnessLoot change the fortune level ApplyBonusCount.run reads for a bonus-count
 * roll, given that run's loot context.
 */
package com.raltetra.mixin.underworld;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;
import com.raltetra.underworld.UnderworldWitnessLoot;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.ApplyBonusCount;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** The fortune a bonus-count roll reads, raised by Underworld Witness for the breaker's block loot. */
@Mixin(ApplyBonusCount.class)
public abstract class WitnessFortuneMixin {
    @ModifyExpressionValue(method = "run", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/item/enchantment/EnchantmentHelper;getItemEnchantmentLevel(Lnet/minecraft/core/Holder;Lnet/minecraft/world/item/ItemStack;)I"))
    private int travail$fortune(int fortune, @Local(argsOnly = true) LootContext context) {
        // The context is captured from run's own argument; TremorFortuneMixin modifies the same
        // enchantment read, so the value received may be its result, and whatever returns here
        // replaces the level for the rest of the roll.
        return UnderworldWitnessLoot.fortune(fortune, context);
    }
}
