/*
 * Calculates maid combat numbers from a damage event's source and victim. It first finds the maid
 * behind the damage by following projectile owners. It then sums the additive bonus damage from
 * accessories and phases, adds a wither-scaled bonus, decides whether an incoming hit is ignored,
 * and returns a multiplier for the damage that remains. It keeps no state; the only side effect is
 * the random roll in immune.
 */
package com.raltetra.compat.maid;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.raltetra.TravailAspect;
import com.raltetra.abyss.MidnightLafite;
import com.raltetra.config.RainConfig;
import com.raltetra.config.UnderworldItemsConfig;
import com.raltetra.farreach.icarus.IcarusCombat;
import com.raltetra.farreach.icarus.IcarusEnvironment;
import com.raltetra.flourishing.FloralCombat;
import com.raltetra.registry.ModRegistry;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;

public final class MaidCombatCalculations {
    /**
     * Public form of the DamageSource lookup; returns the maid or null.
     */
    public static LivingEntity damageActor(DamageSource source) { return attacker(source); }

    // Follows projectile owners until a maid is found; the set guards against owner cycles.
    public static EntityMaid attacker(Entity source) {
        Set<Entity> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        // An arrow whose owner is a maid resolves to that maid; a player or any other
        // non-projectile returns null at once, and a repeated entity ends the loop with null.
        while (source != null && seen.add(source)) {
            if (source instanceof EntityMaid m) return m;
            if (!(source instanceof Projectile projectile)) return null;
            source = projectile.getOwner();
        }
        return null;
    }

    static EntityMaid attacker(DamageSource source) {
        // The causing entity is checked first; the direct entity is only a fallback when that
        // chain yields no maid.
        EntityMaid m = attacker(source.getEntity());
        return m == null ? attacker(source.getDirectEntity()) : m;
    }

    public static double bonus(LivingEntity victim, DamageSource source) {
        EntityMaid m = attacker(source);
        // Self-inflicted damage, damage with no maid behind it and client-side calls add nothing.
        if (m == null || m == victim || m.level().isClientSide) return 0;
        ItemStack crown = MaidAccessoryRules.crown(m);
        double value = FloralCombat.crownBonus(m, crown, source, victim);
        // The parts simply add up: for example, a crown bonus of 2.0 plus a configured rain damage
        // of 3.0 gives 5.0 before the lantern and MidnightLafite terms.
        if (MaidAccessoryRules.eki(m) == MaidAccessoryRuntime.Phase.MALICE) value += RainConfig.DAMAGE.get();
        if (MaidAccessoryRules.has(m, ModRegistry.ICARUS)) {
            MaidAccessoryRuntime.Phase phase = MaidAccessoryRules.phase(m, TravailAspect.FAR_REACH);
            if (phase == MaidAccessoryRuntime.Phase.WITNESS) value += IcarusCombat.witnessBonus(m);
            // WITNESS and MALICE exclude each other, so at most one Icarus bonus applies, and
            // INACTIVE adds neither.
            if (phase == MaidAccessoryRuntime.Phase.MALICE) value += IcarusCombat.maliceBonus(m, IcarusEnvironment.sunlight(m.level().getDayTime()));
        }
        return value + MaidLanternCombat.bonus(m, victim) + MidnightLafite.bonus(m);
    }

    public static double witherBonus(LivingEntity victim, DamageSource source) {
        EntityMaid m = attacker(source);
        if (m == null || !MaidAccessoryRules.has(m, ModRegistry.THOUSAND_YEARS)
                || MaidAccessoryRules.phase(m, TravailAspect.UNDERWORLD) != MaidAccessoryRuntime.Phase.MALICE) return 0;
        MobEffectInstance wither = victim.getEffect(MobEffects.WITHER);
        // Amplifier 0 still counts once: Wither II (amplifier 1) with a configured value of 0.5
        // gives (1 + 1) × 0.5 = 1.0.
        return wither == null ? 0 : (wither.getAmplifier() + 1D) * UnderworldItemsConfig.WITHER_BONUS.get();
    }

    public static boolean immune(LivingEntity victim, DamageSource source, float amount) {
        // Only maids on the server can be immune.
        if (!(victim instanceof EntityMaid m) || m.level().isClientSide) return false;
        if (MaidAccessoryRules.has(m, ModRegistry.ICARUS)) {
            if (IcarusCombat.baseImmune(source)) return true;
            if (MaidAccessoryRules.phase(m, TravailAspect.FAR_REACH) == MaidAccessoryRuntime.Phase.WITNESS && IcarusCombat.witnessImmune(source)) return true;
        }
        if (source.is(DamageTypeTags.IS_FIRE) && RainConfig.FIRE.get() && MaidAccessoryRules.tokaido(m)) return true;
        // Short-circuiting puts the random roll last, so it is drawn only when every other check
        // passes. Zero damage and the kill command are never blocked, and exclusions match full
        // resource ids such as "minecraft:fall".
        return amount > 0 && !source.is(DamageTypes.GENERIC_KILL)
                && MaidAccessoryRules.eki(m) == MaidAccessoryRuntime.Phase.WITNESS
                && !RainConfig.IMMUNITY_EXCLUSIONS.get().contains(source.typeHolder().unwrapKey().map(k -> k.location().toString()).orElse(""))
                && m.getRandom().nextDouble() < RainConfig.IMMUNITY.get();
    }

    public static double remainingMultiplier(LivingEntity victim, DamageSource source, boolean poison) {
        // 1 leaves the damage unchanged; damage the rose check accepts skips the crown multiplier.
        if (!(victim instanceof EntityMaid m) || FloralCombat.rose(source)) return 1;
        ItemStack crown = MaidAccessoryRules.crown(m);
        return FloralCombat.crownMultiplier(m, crown, source, poison);
    }

    private MaidCombatCalculations() {}
}
