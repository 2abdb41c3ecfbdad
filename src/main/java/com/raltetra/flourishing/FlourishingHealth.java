package com.raltetra.flourishing;

import com.raltetra.TravailAspect;
import com.raltetra.api.TravailStateApi;
import com.raltetra.combat.DamageReduction;
import com.raltetra.config.TravailConfig;
import com.raltetra.equipment.TravailCurios;
import com.raltetra.journey.JourneyState;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** A player's Flourishing healing and incoming damage rules (flourishing.toml travail.malice and travail.witness). */
public final class FlourishingHealth {
    /** Witness: healingBonusPerBiome for each biome the journey completed, at most maxHealingBonus (1 is 100%; 0 no limit). */
    public static double healingBonus(LivingEntity entity) {
        if (!TravailStateApi.witness(entity, TravailAspect.FLOURISHING)) return 0;
        CompoundTag requirements = JourneyState.root(TravailCurios.stack((Player) entity)).getCompound("Requirements");
        int biomes = 0;
        for (TravailAspect aspect : TravailAspect.values())
            biomes += requirements.getCompound(aspect.id()).getList("CompletedBiomes", Tag.TAG_STRING).size();
        double bonus = biomes * TravailConfig.FLOURISHING.flourishingBonusPerBiome().get();
        int cap = TravailConfig.FLOURISHING.maxHealingBonus().get();
        return cap > 0 ? Math.min(cap, bonus) : bonus;
    }

    /** Malice: the healing left after healingReduction. */
    public static double healingMultiplier(LivingEntity entity) {
        return TravailStateApi.malice(entity, TravailAspect.FLOURISHING)
                ? DamageReduction.remaining(TravailConfig.FLOURISHING.flourishingHealingReduction().get()) : 1;
    }

    /** Malice: incomingDamageMultiplier while the health fraction is above doubleDamageHealthThreshold. */
    public static double incomingMultiplier(LivingEntity target) {
        return TravailStateApi.malice(target, TravailAspect.FLOURISHING)
                && target.getHealth() > target.getMaxHealth() * TravailConfig.FLOURISHING.flourishingHealthThreshold().get()
                ? TravailConfig.FLOURISHING.flourishingDamageMultiplier().get() : 1;
    }

    private FlourishingHealth() {
    }
}
