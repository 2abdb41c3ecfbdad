package com.raltetra.abyss.rain;

import com.raltetra.TravailAspect;
import com.raltetra.api.CarryingApi;
import com.raltetra.api.TravailStateApi;
import com.raltetra.api.TravailStateApi.AspectState;
import com.raltetra.config.RainConfig;
import com.raltetra.equipment.AccessoryEquipRules;
import com.raltetra.network.TravailNetwork;
import com.raltetra.registry.ModRegistry;
import com.raltetra.runtime.attributes.GroundSpeed;
import com.raltetra.runtime.environment.WeatherChecks;
import com.raltetra.runtime.player.PlayerCooldowns;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Eki and Tokaido, the player twins of the maid rules (MaidAccessoryRules.eki/tokaido,
 * MaidCombatCalculations, MaidPeriodicEffects): both work only in rain (RainConfig).
 */
@EventBusSubscriber(modid = "the_long_travail")
public final class RainState {
    private static final String UNTIL = "the_long_travail:tokaido_until";
    private static final ResourceLocation SPEED = ResourceLocation.fromNamespaceAndPath("the_long_travail", "eki_speed");
    /** Ticks counted toward the next Tokaido heal and food restoration; reset out of rain. */
    private static final Map<Player, int[]> COUNTERS = new WeakHashMap<>();

    /**
     * Rain or thunder in the entity's level; local also needs rain in the biome at its position,
     * sky an open sky above it. Both together are vanilla's "raining at this position".
     */
    public static boolean weather(LivingEntity entity, boolean local, boolean sky) {
        Level level = entity.level();
        if (!WeatherChecks.hasPrecipitationWeather(level)) return false;
        BlockPos pos = entity.blockPosition();
        if (local && WeatherChecks.precipitationAt(level, pos) != Biome.Precipitation.RAIN) return false;
        return !sky || level.canSeeSky(pos);
    }

    /** The Abyss phase of a player carrying Eki in rain, else INACTIVE. */
    public static AspectState eki(Player player) {
        // The weather first: it is cheaper than searching everything the player carries.
        return player instanceof ServerPlayer p && weather(p, RainConfig.EKI_LOCAL.get(), RainConfig.EKI_SKY.get())
                && CarryingApi.isCarrying(p, ModRegistry.EKI)
                ? TravailStateApi.state(p, TravailAspect.ABYSS) : AspectState.INACTIVE;
    }

    public static boolean tokaido(Player player) {
        return AccessoryEquipRules.hasEquipped(player, "feet", ModRegistry.TOKAIDO)
                && weather(player, RainConfig.TOKAIDO_LOCAL.get(), RainConfig.TOKAIDO_SKY.get());
    }

    /** Ground speed factor (kept in GroundSpeed's pool by tick): 1 + the Malice speed bonus with Eki in rain, else 1. */
    public static double speed(Player player) {
        return eki(player) == AspectState.MALICE ? 1 + RainConfig.SPEED.get() : 1;
    }

    /** Outgoing damage bonus (a fraction added to the others) of a player attacker with Eki's Malice. */
    public static double bonus(DamageSource source) {
        return source.getEntity() instanceof ServerPlayer p && eki(p) == AspectState.MALICE ? RainConfig.DAMAGE.get() : 0;
    }

    /**
     * Cancels a hit that Tokaido's fire immunity or Eki's Witness avoids and answers true; a
     * Witness avoidance with witnessImmunitySkipsHit off only removes the damage.
     */
    public static boolean avoid(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return false;
        boolean fire = event.getSource().is(DamageTypeTags.IS_FIRE) && RainConfig.FIRE.get() && tokaido(p);
        if (!fire && !witnessAvoids(p, event.getSource(), event.getAmount())) return false;
        if (fire || RainConfig.IMMUNE_SKIP.get()) {
            event.setCanceled(true);
            return true;
        }
        event.setAmount(0);
        return false;
    }

    /** Zero-damage hits, the kill damage type and the excluded types are never avoided. */
    private static boolean witnessAvoids(ServerPlayer p, DamageSource source, float amount) {
        return amount > 0 && !source.is(DamageTypes.GENERIC_KILL) && eki(p) == AspectState.WITNESS
                && !RainConfig.IMMUNITY_EXCLUSIONS.get().contains(source.typeHolder().unwrapKey().map(k -> k.location().toString()).orElse(""))
                && p.getRandom().nextDouble() < RainConfig.IMMUNITY.get();
    }

    /** From Eki's inventory tick: a negative slot is a location another mod reports. */
    public static void inventoryTick(Player player, int slot) {
        if (player instanceof ServerPlayer p && ModRegistry.EKI.isBound()) CarryingApi.inventoryTick(p, ModRegistry.EKI.get(), slot);
    }

    /** Eki's ground speed; Tokaido's heal and food on their intervals, each counted over an unbroken stay in rain. */
    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        GroundSpeed.update(p, SPEED, speed(p) - 1);
        int[] counters = COUNTERS.computeIfAbsent(p, ignored -> new int[2]);
        if (!tokaido(p)) {
            counters[0] = counters[1] = 0;
            return;
        }
        if (++counters[0] >= RainConfig.ticks(RainConfig.HEAL_SECONDS.get())) {
            counters[0] = 0;
            if (p.getHealth() < p.getMaxHealth() && RainConfig.HEAL.get() > 0) p.heal(RainConfig.HEAL.get().floatValue());
        }
        if (++counters[1] >= RainConfig.ticks(RainConfig.FOOD_SECONDS.get())) {
            counters[1] = 0;
            // Nutrition and saturation points are added as food adds them, saturation capped by the food level.
            FoodData food = p.getFoodData();
            food.setFoodLevel(Math.min(20, food.getFoodLevel() + RainConfig.FOOD.get()));
            food.setSaturation((float) Math.min(food.getFoodLevel(), food.getSaturationLevel() + RainConfig.SATURATION.get()));
        }
    }

    /**
     * The Tokaido skill (RainClient.CAST on the client): rain for its duration, then the cooldown;
     * during the cooldown the client gets the cooldown message instead.
     */
    public static void cast(ServerPlayer p) {
        if (!p.isAlive() || p.isSpectator() || !AccessoryEquipRules.hasEquipped(p, "feet", ModRegistry.TOKAIDO)) return;
        // Overworld game time gives one clock for the cooldown in every dimension.
        long now = p.server.overworld().getGameTime();
        long remaining = PlayerCooldowns.remainingUntil(p, UNTIL, now);
        if (remaining > 0) {
            TravailNetwork.sendRainMessage(p, "message.the_long_travail.tokaido.cooldown", (int) Math.min(Integer.MAX_VALUE, remaining));
            return;
        }
        p.serverLevel().setWeatherParameters(0, RainConfig.ticks(RainConfig.DURATION.get()), true, false);
        PlayerCooldowns.startDeadline(p, UNTIL, now, RainConfig.ticks(RainConfig.COOLDOWN.get()));
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone e) {
        PlayerCooldowns.copyDeadlineIfPresent(e.getOriginal(), e.getEntity(), UNTIL);
    }

    private RainState() {}
}
