package com.raltetra.flourishing;

import com.raltetra.config.FlourishingItemsConfig;

import com.raltetra.combat.DamageIdentity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Flower values of a worn crown (A Corner of Spring). */
public final class FloralCombat {
    /**
     * The configured value of the flower while it is active on the crown (enabled, among the
     * crown's first three distinct flowers); 0 otherwise, also for an empty stack.
     */
    public static double value(ItemStack crown, Flower flower) {
        return FlowerData.active(crown, flower) ? FlourishingItemsConfig.value(flower) : 0D;
    }

    /** Rose Bush thorns: thorns damage that a distinct class marks, so rose() can tell it apart. */
    private static final class Rose extends DamageSource {
        Rose(LivingEntity defender) {
            super(defender.level().registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                    .getHolderOrThrow(DamageTypes.THORNS), defender);
        }
    }

    /** A fresh source for the thorns a Rose Bush crown deals back. */
    public static DamageSource roseSource(LivingEntity defender) {
        return new Rose(defender);
    }

    /** Whether the hit is rose thorns, seen through any conversion. */
    public static boolean rose(DamageSource source) {
        return DamageIdentity.original(source) instanceof Rose;
    }

    private FloralCombat() {
    }
}
