/*
 * Lets UnderworldWitnessLoot change the looting level EnchantedCountIncreaseFunction.run reads
 * from the entity in its loot context.
 */
package com.raltetra.mixin.underworld;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;
import com.raltetra.underworld.UnderworldWitnessLoot;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.EnchantedCountIncreaseFunction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** The looting a mob's loot roll reads, raised by Underworld Witness for its killer. */
@Mixin(EnchantedCountIncreaseFunction.class)
public abstract class WitnessLootingMixin {
    @ModifyExpressionValue(method = "run", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/item/enchantment/EnchantmentHelper;getEnchantmentLevel(Lnet/minecraft/core/Holder;Lnet/minecraft/world/entity/LivingEntity;)I"))
    private int travail$looting(int looting, @Local(argsOnly = true) LootContext context) {
        // The value read is the entity-wide enchantment level; the run's own loot context is
        // captured and handed along with it, and the level returned replaces the read value for
        // the count increase.
        return UnderworldWitnessLoot.looting(looting, context);
    }
}
