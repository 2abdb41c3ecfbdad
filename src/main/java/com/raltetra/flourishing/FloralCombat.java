package com.raltetra.flourishing;

import com.raltetra.config.FlourishingItemsConfig;

import com.raltetra.combat.DamageIdentity;
import com.raltetra.combat.DamageReduction;
import com.raltetra.compat.maidspell.MaidSpellFlowers;

import java.util.Map;
import java.util.UUID;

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

    /**
     * Whether the flower's interval ("intervalSeconds") has passed since the game time last; a
     * last of Long.MIN_VALUE (never triggered) always has.
     */
    public static boolean hasFlowerIntervalElapsed(long last, long now, Flower flower) {
        return now >= last + FlourishingItemsConfig.ticks(FlourishingItemsConfig.extra(flower, "intervalSeconds"));
    }

    /**
     * The per-target cooldown of an effect flower, kept in the target's times under the
     * attacker's identity and the flower: false while it runs, else starts it and gives true.
     */
    public static boolean tryStartFlowerCooldown(Map<String, Long> times, UUID attacker, Flower flower, long now) {
        String key = attacker + ":" + flower.id;
        Long last = times.get(key);
        if (last != null && !hasFlowerIntervalElapsed(last, now, flower)) return false;
        times.put(key, now);
        return true;
    }

    /** A hurt or heal amount as a float: NaN and negatives give 0, anything past a float's range its largest value. */
    public static float safe(double amount) {
        return amount > 0 ? (float) Math.min(amount, Float.MAX_VALUE) : 0F;
    }

    /**
     * The crown's outgoing damage bonus (a fraction, added to the hit's bonus sum): the flowers the
     * tree names one for are MaidSpell's (MaidSpellFlowers.damageBonus); no vanilla flower's rule
     * names one.
     */
    public static double crownBonus(LivingEntity wearer, ItemStack crown, DamageSource source, LivingEntity victim) {
        return MaidSpellFlowers.damageBonus(crown, wearer, victim);
    }

    /**
     * The remaining multiplier of a hit on the wearer (1 = unchanged): Jingxu Youlan's reduction
     * (MaidSpellFlowers.reduction). poison (magic damage taken while poisoned) changes nothing: no
     * flower rule in the tree names it.
     */
    public static double crownMultiplier(LivingEntity wearer, ItemStack crown, DamageSource source, boolean poison) {
        return DamageReduction.remaining(MaidSpellFlowers.reduction(crown, wearer));
    }

    /**
     * The crown's ground speed bonus: the sum of the flower terms that name one. No flower rule in
     * the tree names a ground speed value, so the sum is empty: 0.
     */
    public static double crownMovementBonus(LivingEntity wearer, ItemStack crown) {
        return 0D;
    }

    private FloralCombat() {
    }
}
