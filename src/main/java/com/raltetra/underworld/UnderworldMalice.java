/*
 * Applies Underworld Malice penalties to server players. tick runs per player and, while the
 * player is alive, covered by diary rules, under malice and in a heat hazard, periodically strips
 * one random beneficial effect. LAST_CLEAR holds each player's last clear time. The first active
 * tick only starts that timer, and forget drops it as soon as the conditions lapse. The other two
 * methods scale outgoing damage and hold the experience level at a cap.
 */
package com.raltetra.underworld;

import com.raltetra.TravailAspect;
import com.raltetra.api.TravailStateApi;
import com.raltetra.combat.DamageReduction;
import com.raltetra.common.EntityEnvironment;
import com.raltetra.common.TickDurations;
import com.raltetra.config.ModeEffectRules;
import com.raltetra.config.TravailConfig;
import com.raltetra.runtime.effects.BeneficialEffects;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class UnderworldMalice {
    private static final Map<ServerPlayer, Long> LAST_CLEAR = new WeakHashMap<>();

    public static boolean active(LivingEntity target) {
        return target instanceof ServerPlayer player
            && player.isAlive()
            && ModeEffectRules.diaryApplies(player)
            && TravailStateApi.hasUnderworldMalice(player)
            && EntityEnvironment.isInHeatHazard(player);
    }

    public static void tick(ServerPlayer player) {
        if (!active(player)) {
            forget(player);
            return;
        }
        long now = player.level().getGameTime();
        // On the first active tick the time is only recorded, so no effect is removed until a full
        // interval has passed.
        Long previous = LAST_CLEAR.putIfAbsent(player, now);
        if (previous == null) return;
        // Clamped to at least 1, so a zero config cannot make the difference check pass on every
        // tick.
        int interval = Math.max(1, TickDurations.ceilNonNegative(TravailConfig.UNDERWORLD_ENVIRONMENT_CLEAR_INTERVAL_SECONDS.get()));
        // If game time has gone backwards, the timer restarts without removing anything.
        if (now < previous) {
            LAST_CLEAR.put(player, now);
        } else if (now - previous >= interval) {
            LAST_CLEAR.put(player, now);
            BeneficialEffects.removeRandom(player, true);
        }
    }

    /** The damage a hit keeps when an Underworld Malice player deals it: outgoingDamageReduction comes off. */
    public static double outgoingMultiplier(DamageSource source) {
        return TravailStateApi.malice(source.getEntity(), TravailAspect.UNDERWORLD)
                ? DamageReduction.remaining(TravailConfig.UNDERWORLD.underworldDamageReduction().get()) : 1;
    }

    /** Under Underworld Malice the experience level is held at experienceLevelCap. */
    public static void capExperience(ServerPlayer player) {
        int cap = TravailConfig.UNDERWORLD.underworldExperienceLevelCap().get();
        if (player.experienceLevel > cap && TravailStateApi.malice(player, TravailAspect.UNDERWORLD))
            player.giveExperienceLevels(cap - player.experienceLevel);
    }

    public static void forget(ServerPlayer player) {
        LAST_CLEAR.remove(player);
    }

    private UnderworldMalice() {}
}
