package com.raltetra.valley;

import com.raltetra.TravailAspect;
import com.raltetra.api.TravailStateApi;
import com.raltetra.common.TickDurations;
import com.raltetra.common.weighted.WeightedEntry;
import com.raltetra.common.weighted.WeightedPicker;
import com.raltetra.config.TravailConfig;
import com.raltetra.runtime.effects.AutomaticEffectBudget;
import com.raltetra.runtime.effects.EffectInsertion;
import com.raltetra.runtime.effects.StiffState;
import com.raltetra.runtime.player.PlayerCooldowns;
import com.raltetra.runtime.pools.RuntimePools;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/** A player's Deep Valley attack rules (deep_valley.toml): Malice's Stiff, Witness' Swiftness and random effects. */
public final class DeepValleyCombat {
    private static final String SWIFTNESS = "LongTravailValleySwiftnessUntil";
    private static final String RANDOM = "LongTravailValleyRandomEffectUntil";

    /** Malice: a player's attack makes it Stiff at stiffChanceOnAttack. */
    public static void attacked(LivingEntity target, DamageSource source) {
        if (source.getEntity() instanceof ServerPlayer player && player != target
                && TravailStateApi.malice(player, TravailAspect.DEEP_VALLEY)
                && player.getRandom().nextDouble() < TravailConfig.DEEP_VALLEY.valleyStiffChance().get()) StiffState.start(player);
    }

    /**
     * Witness: damage dealt grants Swiftness, then randomEffectCount effects drawn by weight from
     * positiveEffects at a level from 1 to their max_level, each kind off its own cooldown; each
     * effect is an attempt of the shared automatic effect budget.
     */
    public static void damageDealt(ServerPlayer player) {
        if (!TravailStateApi.witness(player, TravailAspect.DEEP_VALLEY)) return;
        var config = TravailConfig.DEEP_VALLEY;
        int swiftness = TickDurations.ceilNonNegative(config.valleySwiftnessDurationSeconds().get());
        if (swiftness > 0 && ready(player, SWIFTNESS, config.valleySwiftnessCooldownSeconds().get()) && AutomaticEffectBudget.tryAcquire(player))
            EffectInsertion.addOrGet(player, new MobEffectInstance(MobEffects.MOVEMENT_SPEED, swiftness, config.valleySwiftnessLevel().get() - 1), null);
        int duration = TickDurations.ceilNonNegative(config.valleyRandomEffectDurationSeconds().get());
        if (duration <= 0 || !ready(player, RANDOM, config.valleyRandomEffectCooldownSeconds().get())) return;
        for (RuntimePools.Effect effect : WeightedPicker.withoutReplacement(RuntimePools.current().deepValleyEffects(),
                config.valleyRandomEffectCount().get(), WeightedEntry::weight, player.getRandom())) {
            var holder = BuiltInRegistries.MOB_EFFECT.getHolder(effect.id());
            if (holder.isPresent() && AutomaticEffectBudget.tryAcquire(player))
                EffectInsertion.addOrGet(player, new MobEffectInstance(holder.get(), duration, player.getRandom().nextInt(effect.maxLevel())), null);
        }
    }

    /** Off cooldown: starts the cooldown (0 seconds is none) and returns true. */
    private static boolean ready(ServerPlayer player, String key, double cooldownSeconds) {
        // Overworld game time gives one clock in every dimension, as Holy Fool's.
        long now = player.server.overworld().getGameTime();
        if (PlayerCooldowns.remainingUntil(player, key, now) > 0) return false;
        PlayerCooldowns.startDeadline(player, key, now, TickDurations.ceilNonNegative(cooldownSeconds));
        return true;
    }

    private DeepValleyCombat() {
    }
}
