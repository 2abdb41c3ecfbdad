/*
 * Applies the hand accessory's effects to players and, through `MaidIntegration`, to other living
 * entities. Outside callers use `bonus` to get a night-time value based on the abyss phase,
 * `levels` to get extra regeneration and saturation levels, and `duration` to rescale poison and
 * nausea. In phase 2 the wearer also resists hunger and levitation. The `Applicable` listener
 * refuses those effects, and the player tick removes any already present. Each check starts with
 * `equipped`, so nothing happens without the item.
 */
package com.raltetra.abyss;

import com.raltetra.TravailAspect;
import com.raltetra.api.TravailStateApi;
import com.raltetra.config.AbyssItemsConfig;
import com.raltetra.config.ModeEffectRules;
import com.raltetra.equipment.AccessoryEquipRules;
import com.raltetra.farreach.icarus.IcarusEnvironment;
import com.raltetra.integration.MaidIntegration;
import com.raltetra.mixin.effects.EffectDurationAccessor;
import com.raltetra.registry.ModRegistry;
import com.raltetra.runtime.effects.EffectChanges;
import com.raltetra.runtime.effects.EffectCopies;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "the_long_travail")
public final class MidnightLafite {

    /**
     * Dead entities and spectators never count as wearing it. Players must have the item in the
     * "hands" accessory slot, and any other entity is judged by `MaidIntegration.lafite`.
     */
    public static boolean equipped(LivingEntity entity) {
        if (!entity.isAlive()
                || entity.isSpectator()) {
            return false;
        }
        return entity instanceof Player player
                ? AccessoryEquipRules.hasEquipped(
                        player, "hands",
                        ModRegistry.MIDNIGHT_LAFITE)
                : MaidIntegration.lafite(entity);
    }

    /**
     * For players, this is the phase of their ABYSS aspect state. Other entities get their phase
     * from the integration.
     */
    public static int phase(LivingEntity entity) {
        if (entity instanceof Player player) {
            return TravailStateApi.state(
                            player, TravailAspect.ABYSS)
                    .phase();
        }
        return MaidIntegration.lafitePhase(entity);
    }

    // Half-sine over the night: 0 at dusk and dawn, 1 at midnight
    public static double night(long time) {
        // `floorMod` keeps negative times in 0..23999, and ticks 0..11999 count as day. For
        // example, 18000 gives an angle of π/2 and a result of 1.0, while 15000 gives π/4, about
        // 0.707.
        long day = Math.floorMod(time, 24000L);
        if (day < 12000L) {
            return 0.0;
        }
        double angle =
                Math.PI
                        * (day - 12000L) / 12000.0;
        return Math.max(0.0, Math.sin(angle));
    }

    /**
     * Returns zero when the item is not worn or during the day half. Phase 2 returns the flat
     * `witnessBonus` at any night hour, phase 1 returns the night-scaled malice value, and any
     * other phase returns zero.
     */
    public static double bonus(
            LivingEntity entity) {
        if (!equipped(entity)) {
            return 0.0;
        }
        Level level = entity.level();
        long time = Math.floorMod(
                level.getDayTime(), 24000L);
        if (time < 12000L) {
            return 0.0;
        }
        int phase = phase(entity);
        if (phase == 2) {
            return AbyssItemsConfig.get(
                    "witnessBonus");
        }
        if (phase != 1) {
            return 0.0;
        }
        return maliceBonus(entity, time);
    }

    /**
     * The wearer counts as exposed if the level is sunny or the entity has open sky. Otherwise the
     * sheltered extra is added to the peak. For example, with peak 0.2 and extra 0.1, a sheltered
     * wearer at time 15000 gets 0.3 × 0.707 ≈ 0.21.
     */
    public static double maliceBonus(
            LivingEntity entity,
            long time) {
        boolean exposed =
                IcarusEnvironment.sunny(
                        entity.level())
                        || IcarusEnvironment.openSky(
                                entity);
        double peak = AbyssItemsConfig.get(
                "malicePeak");
        if (!exposed) {
            peak += AbyssItemsConfig.get(
                    "shelteredNonClearExtraPeak");
        }
        return night(time) * peak;
    }

    /**
     * These flat level bonuses apply whenever the item is worn, in any phase. Effects are matched
     * by holder identity, and every effect other than the two listed gets 0.
     */
    public static int levels(
            LivingEntity entity,
            Holder<MobEffect> effect) {
        if (!equipped(entity)) {
            return 0;
        }
        if (effect == MobEffects.REGENERATION) {
            return AbyssItemsConfig.REGENERATION.get();
        }
        if (effect == MobEffects.SATURATION) {
            return AbyssItemsConfig.SATURATION.get();
        }
        return 0;
    }

    public static MobEffectInstance duration(
            LivingEntity entity,
            MobEffectInstance incoming) {
        // On the client, without the item, or for infinite effects, the incoming instance is
        // returned untouched.
        if (entity.level().isClientSide
                || !equipped(entity)
                || incoming.isInfiniteDuration()) {
            return incoming;
        }
        double multiplier;
        if (incoming.getEffect()
                == MobEffects.POISON) {
            multiplier = AbyssItemsConfig.get(
                    "poisonDurationMultiplier");
        } else if (incoming.getEffect()
                == MobEffects.CONFUSION) {
            multiplier = AbyssItemsConfig.get(
                    "nauseaDurationMultiplier");
            // Lengthening nausea also requires the `LAFITE_NAUSEA` mode rule to apply to the
            // entity. A shortening multiplier skips that check.
            if (multiplier > 1.0
                    && !ModeEffectRules
                    .LAFITE_NAUSEA.applies(entity)) {
                return incoming;
            }
        } else {
            return incoming;
        }
        // A multiplier of 1.0 or a non-positive duration leaves the effect as it arrived.
        if (multiplier == 1.0
                || incoming.getDuration() <= 0) {
            return incoming;
        }
        // The new duration is written into the instance returned by `copyEffect`, and that
        // instance is what the caller receives instead of `incoming`.
        MobEffectInstance copy =
                copyEffect(incoming);
        // The duration is rounded up, then clamped to 1..`Integer.MAX_VALUE`. For example, 100
        // ticks × 0.75 gives 75, 3 × 0.5 = 1.5 gives 2, and 1 × 0.1 gives 1, so the effect never
        // drops to zero.
        int next = (int) Math.max(1.0, Math.min(
                Integer.MAX_VALUE,
                Math.ceil(incoming.getDuration()
                        * multiplier)));
        ((EffectDurationAccessor) copy)
                .travail$duration(next);
        return copy;
    }

    public static MobEffectInstance copyEffect(
            MobEffectInstance incoming) {
        return EffectCopies.copy(incoming);
    }

    public static boolean immune(
            LivingEntity entity,
            Holder<MobEffect> effect) {
        // Only hunger and levitation are covered, and only while the item is worn in phase 2.
        return (effect == MobEffects.HUNGER
                || effect == MobEffects.LEVITATION)
                && equipped(entity)
                && phase(entity) == 2;
    }

    /**
     * Lowest priority makes this listener run after the others, so its DO_NOT_APPLY result is the
     * one left standing. Client-side events are ignored.
     */
    @SubscribeEvent(
            priority = EventPriority.LOWEST)
    public static void applicable(
            MobEffectEvent.Applicable event) {
        if (!event.getEntity().level().isClientSide
                && immune(
                        event.getEntity(),
                        event.getEffectInstance()
                                .getEffect())) {
            event.setResult(
                    MobEffectEvent.Applicable.Result
                            .DO_NOT_APPLY);
        }
    }

    /**
     * Removes hunger and levitation that were already active before immunity began or that got
     * past the listener. Server players go through `EffectChanges.remove`, and any other entity
     * removes the effect directly.
     */
    public static void clear(LivingEntity entity) {
        if (!equipped(entity)
                || phase(entity) != 2) {
            return;
        }
        for (Holder<MobEffect> effect : List.of(
                MobEffects.HUNGER,
                MobEffects.LEVITATION)) {
            if (!entity.hasEffect(effect)) {
                continue;
            }
            if (entity
                    instanceof ServerPlayer player) {
                EffectChanges.remove(
                        player,
                        effect,
                        false);
            } else {
                entity.removeEffect(effect);
            }
        }
    }

    @SubscribeEvent
    public static void tick(
            PlayerTickEvent.Post event) {
        // Runs after each player tick, and only for server players.
        if (event.getEntity()
                instanceof ServerPlayer player) {
            clear(player);
        }
    }

    private MidnightLafite() {}
}
