package com.raltetra.flourishing;

import com.raltetra.combat.InsightRetaliation;
import com.raltetra.config.FlourishingItemsConfig;
import com.raltetra.config.ModeEffectRules;
import com.raltetra.mixin.effects.EffectDurationAccessor;
import com.raltetra.runtime.effects.EffectCopies;
import com.raltetra.runtime.effects.EffectInsertion;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * The crown's effect rules: the player side, and the rules a maid's crown shares
 * (compat/maid/MaidCombatFeedback holds the maid side).
 */
@EventBusSubscriber(modid = "the_long_travail")
public final class FloralEvents {
    /** The flower cooldowns kept on each entity (FloralCombat.tryStartFlowerCooldown), keyed by the wearer's identity. */
    private static final Map<LivingEntity, Map<String, Long>> TIMES = new WeakHashMap<>();

    private static boolean ready(LivingEntity holder, UUID wearer, Flower flower) {
        return FloralCombat.tryStartFlowerCooldown(TIMES.computeIfAbsent(holder, k -> new HashMap<>()), wearer, flower, holder.level().getGameTime());
    }

    /**
     * Lily of the Valley and Wither Rose on the attacker's crown poison and wither the target of a
     * landed hit, each at most once per interval per attacker and target.
     */
    public static void successful(LivingEntity attacker, UUID identity, ItemStack crown, LivingEntity victim) {
        apply(attacker, identity, crown, victim, Flower.LILY_OF_THE_VALLEY, MobEffects.POISON);
        apply(attacker, identity, crown, victim, Flower.WITHER_ROSE, MobEffects.WITHER);
    }

    private static void apply(LivingEntity attacker, UUID identity, ItemStack crown, LivingEntity victim, Flower flower, Holder<MobEffect> effect) {
        // The cooldown is kept on the victim, keyed by the attacker's identity and the flower.
        if (!ModeEffectRules.FLOWER_EFFECTS.applies(victim) || !FlowerData.active(crown, flower)
                || !ready(victim, identity, flower)) return;
        // The amplifier is the truncated value minus 1: 1 gives level I, 3 gives level III, 2.7
        // gives level II.
        EffectInsertion.addOrGet(victim, new MobEffectInstance(effect, FlourishingItemsConfig.ticks(FlourishingItemsConfig.extra(flower, "durationSeconds")), (int) FlourishingItemsConfig.value(flower) - 1), attacker);
    }

    /**
     * Rose Bush on the defender's crown answers a direct living attacker with thorns of its max
     * health times the value (20 health at 0.25 deals 5), at most once per interval. Thorns,
     * projectile, explosion and retaliation damage are excluded, so thorns cannot answer thorns.
     */
    public static void retaliate(LivingEntity defender, UUID identity, ItemStack crown, DamageSource source) {
        if (InsightRetaliation.isRetaliation(source) || !(source.getDirectEntity() instanceof LivingEntity other)
                || other == defender || source.is(DamageTypes.THORNS) || source.is(DamageTypeTags.IS_PROJECTILE)
                || source.is(DamageTypeTags.IS_EXPLOSION) || !FlowerData.active(crown, Flower.ROSE_BUSH)
                || !ModeEffectRules.FLOWER_THORNS.applies(other)
                // The time is kept before the hurt, so a re-entry during it sees the interval as not elapsed.
                || !ready(defender, identity, Flower.ROSE_BUSH)) return;
        other.hurt(FloralCombat.roseSource(defender), FloralCombat.safe(defender.getMaxHealth() * FlourishingItemsConfig.value(Flower.ROSE_BUSH)));
    }

    /** Pitcher Plant (value, from the killer's crown) heals the killer max health times the value after a kill, at most once per interval. */
    public static void killed(LivingEntity killer, UUID identity, double value) {
        if (value > 0 && ready(killer, identity, Flower.PITCHER_PLANT)) killer.heal(FloralCombat.safe(killer.getMaxHealth() * value));
    }

    /** A player's kill of an Enemy that stood (no listener cancelled the death) heals it by its crown's Pitcher Plant. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void death(LivingDeathEvent event) {
        if (!event.getEntity().level().isClientSide && event.getEntity() instanceof Enemy && Affection.attacker(event.getSource().getEntity()) instanceof ServerPlayer player)
            killed(player, player.getUUID(), FloralCombat.value(Affection.equipped(player, true), Flower.PITCHER_PLANT));
    }

    /**
     * Lilac: poison, wither, slowness and weakness caused by a player wearing a crown with Lilac
     * last (1 + value) times as long, rounded up. Other effects, client-side or excluded targets and
     * infinite effects pass through unchanged; the incoming instance is never modified.
     */
    public static MobEffectInstance extendedEffect(LivingEntity target, MobEffectInstance effect, Entity source) {
        // The effect is checked before the attacker's crown is looked up: most effects never qualify.
        if (!lengthens(target, effect)) return effect;
        ServerPlayer player = Affection.attacker(source);
        return player == null ? effect : extendedEffect(target, effect, Affection.equipped(player, true));
    }

    /** The Lilac rule above for the attacker's crown; a maid's (MaidCombatFeedback.extend) goes through it too. */
    public static MobEffectInstance extendedEffect(LivingEntity target, MobEffectInstance effect, ItemStack crown) {
        if (!lengthens(target, effect)) return effect;
        double value = FloralCombat.value(crown, Flower.LILAC);
        if (value <= 0) return effect;
        MobEffectInstance copy = EffectCopies.copy(effect);
        ((EffectDurationAccessor) copy).travail$duration((int) Math.min(Integer.MAX_VALUE, Math.ceil(effect.getDuration() * (1 + value))));
        return copy;
    }

    /** Whether Lilac can lengthen this effect on this target: poison, wither, slowness or weakness, finite, on the server. */
    private static boolean lengthens(LivingEntity target, MobEffectInstance effect) {
        var type = effect.getEffect();
        return !target.level().isClientSide && ModeEffectRules.FLOWER_EFFECTS.applies(target) && !effect.isInfiniteDuration()
                && (type == MobEffects.POISON || type == MobEffects.WITHER || type == MobEffects.MOVEMENT_SLOWDOWN || type == MobEffects.WEAKNESS);
    }

    private FloralEvents() {
    }
}
