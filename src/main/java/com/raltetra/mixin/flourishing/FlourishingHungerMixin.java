/*
 * Changes FoodData behaviour for players under Flourishing hunger rules, as decided by
 * FlourishingHunger.applies for the bound owner. Positive exhaustion is raised by the configured
 * increase. Food added through add is scaled down by the configured reduction, with fractional
 * nutrition carried between meals in the owner's persistent data. Starvation damage from tick is
 * suppressed. Only a ServerPlayer is ever stored as owner, so food data without one passes null to
 * applies.
 */
package com.raltetra.mixin.flourishing;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.raltetra.config.TravailConfig;
import com.raltetra.flourishing.FlourishingHunger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(FoodData.class)
public abstract class FlourishingHungerMixin implements FlourishingHunger.FoodOwner {
    /**
     * Persistent-data key for the fractional nutrition left over from the last scaled meal.
     */
    @Unique private static final String TRAVAIL_FOOD_REMAINDER = "TravailFlourishingFoodFraction";

    @Unique private ServerPlayer travail$owner;

    @Override
    public void travail$bindOwner(Player player) {
        // A non-server player leaves the previous owner, possibly null, in place.
        if (player instanceof ServerPlayer serverPlayer) {
            this.travail$owner = serverPlayer;
        }
    }

    @ModifyVariable(method = "addExhaustion", at = @At("HEAD"), argsOnly = true)
    private float travail$exhaustion(float exhaustion) {
        // Only positive exhaustion is scaled; with an increase of 0.5, exhaustion 0.1 becomes
        // 0.15.
        return exhaustion > 0.0F && FlourishingHunger.applies(this.travail$owner, false)
                ? (float)(exhaustion * (1.0D + TravailConfig.FLOURISHING_EXHAUSTION_INCREASE.get()))
                : exhaustion;
    }

    @WrapMethod(method = "add")
    private void travail$recovery(int nutrition, float saturation, Operation<Void> original) {
        double multiplier = travail$recoveryMultiplier();
        // When the rules don't apply, the original add runs with its arguments untouched and no
        // remainder is read or written.
        if (multiplier == 1.0D) {
            original.call(nutrition, saturation);
            return;
        }

        // With no recovery at all, nutrition is zeroed before the remainder step, so a stored
        // fraction is neither paid out nor changed.
        if (nutrition > 0 && multiplier == 0.0D) {
            nutrition = 0;
        }
        if (nutrition > 0) {
            // The fractional part of the scaled nutrition is carried over to the next meal.
            CompoundTag data = this.travail$owner.getPersistentData();
            // Example: multiplier 0.75, nutrition 3 and a stored 0.5 give a total of 2.75, so 2 is
            // added now and 0.75 is saved for the next meal.
            double total = nutrition * multiplier + data.getDouble(TRAVAIL_FOOD_REMAINDER);
            nutrition = (int)total;
            data.putDouble(TRAVAIL_FOOD_REMAINDER, total - nutrition);
        }
        if (saturation > 0.0F) {
            // Saturation is scaled directly, with no carried remainder.
            saturation *= (float)multiplier;
        }

        original.call(nutrition, saturation);
    }

    @Unique
    private double travail$recoveryMultiplier() {
        // Returns 1 when the rules don't apply; otherwise a reduction of 0.25, for example, gives
        // 0.75.
        return FlourishingHunger.applies(this.travail$owner, false)
                ? 1.0D - TravailConfig.FLOURISHING_FOOD_RECOVERY_REDUCTION.get()
                : 1.0D;
    }

    @WrapOperation(
            method = "tick",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/player/Player;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private boolean travail$starvation(Player player, DamageSource source, float amount, Operation<Boolean> original) {
        // The original hurt call runs only when the rules don't apply to this player, so covered
        // players take no starvation damage and the call reports false.
        return !FlourishingHunger.applies(player, true) && original.call(player, source, amount);
    }
}
