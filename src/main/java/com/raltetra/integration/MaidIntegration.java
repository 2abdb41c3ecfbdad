/*
 * Routes queries and hooks for maid equipment, combat and caster cooldowns through one replaceable
 * Provider, so callers use static methods here without depending on which integration is
 * installed. Until install is called, the built-in provider answers with the interface defaults:
 * nothing equipped, INACTIVE or zero phases, null owners, empty stacks, zero bonuses, no immunity,
 * a multiplier of 1.0, the requested effect unchanged, no-op hooks, and PvP rules for harming
 * players. Each static method forwards its arguments unchanged to the current provider. Only the
 * DeferredHolder overload of equipped and springCrown do work before or instead of forwarding.
 */
package com.raltetra.integration;

import com.raltetra.TravailAspect;
import com.raltetra.api.TravailStateApi;
import com.raltetra.flourishing.Affection;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class MaidIntegration {
    /**
     * Every default reports false, zero, INACTIVE, null or ItemStack.EMPTY, so callers must handle
     * empty stacks and null UUIDs.
     */
    public interface Equipment {
        default boolean equipped(LivingEntity entity, Item item) {
            return false;
        }

        default TravailStateApi.AspectState phase(
                LivingEntity entity,
                TravailAspect aspect
        ) {
            return TravailStateApi.AspectState.INACTIVE;
        }

        default boolean quixote(LivingEntity entity) {
            return false;
        }

        default int quixotePhase(LivingEntity entity) {
            return 0;
        }

        /**
         * null means no owner; quixoteOwner below passes it to callers unchanged.
         */
        default UUID quixoteOwner(LivingEntity entity) {
            return null;
        }

        default int phosphophyllitePhase(LivingEntity entity) {
            return 0;
        }

        default ItemStack lorentzStack(LivingEntity entity) {
            return ItemStack.EMPTY;
        }

        default int lorentzPhase(LivingEntity entity) {
            return 0;
        }

        default UUID lorentzOwner(LivingEntity entity) {
            return null;
        }

        default boolean lafite(LivingEntity entity) {
            return false;
        }

        default int lafitePhase(LivingEntity entity) {
            return 0;
        }

        default ItemStack flowerStack(LivingEntity entity) {
            return ItemStack.EMPTY;
        }

        default int flowerPhase(LivingEntity entity) {
            return 0;
        }

        default int relicPhase(LivingEntity entity) {
            return 0;
        }

        /**
         * The default ignores banner and returns an empty stack either way.
         */
        default ItemStack relicStack(LivingEntity entity, boolean banner) {
            return ItemStack.EMPTY;
        }

        /**
         * No entity counts as a maid until a provider overrides this.
         */
        default boolean isMaid(Entity entity) {
            return false;
        }

        default ItemStack springCrown(LivingEntity entity) {
            return ItemStack.EMPTY;
        }

        default boolean seesUndead(LivingEntity entity) {
            return false;
        }

        default boolean lantern(Entity entity) {
            return false;
        }
    }

    /**
     * Defaults give neutral answers: a bonus of 0.0, no immunity, a multiplier of 1.0 and the
     * requested effect passed through.
     */
    public interface Combat {
        default boolean applyNonlethalEffectLoss(
                LivingEntity entity,
                float nextHealth
        ) {
            return false;
        }

        /**
         * null means no actor was found; the default returns it for every source.
         */
        default LivingEntity damageActor(DamageSource source) {
            return null;
        }

        default LivingEntity quixoteAttacker(DamageSource source) {
            return null;
        }

        default double bonus(LivingEntity victim, DamageSource source) {
            return 0.0D;
        }

        default double witherBonus(
                LivingEntity victim,
                DamageSource source
        ) {
            return 0.0D;
        }

        default boolean immune(
                LivingEntity entity,
                DamageSource source,
                float amount
        ) {
            return false;
        }

        /**
         * 1.0 leaves whatever it scales unchanged, e.g. 8.0 × 1.0 = 8.0.
         */
        default double remainingMultiplier(
                LivingEntity entity,
                DamageSource source,
                boolean poison
        ) {
            return 1.0D;
        }

        /**
         * received, retaliate, confirmed and successful return nothing; by default they do
         * nothing.
         */
        default void received(LivingEntity victim, DamageSource source) {
        }

        default void retaliate(LivingEntity victim, DamageSource source) {
        }

        default void confirmed(
                LivingEntity victim,
                DamageSource source,
                boolean rose
        ) {
        }

        default void successful(LivingEntity victim, DamageSource source) {
        }

        /**
         * Returns the very instance it was given, not a copy.
         */
        default MobEffectInstance extend(
                LivingEntity entity,
                MobEffectInstance requested,
                Entity responsible
        ) {
            return requested;
        }

        /**
         * Only a ServerPlayer attacker can harm a player by default, and only when the server
         * allows PvP and canHarmPlayer accepts the target; mobs and other non-players get false.
         */
        default boolean canHarm(LivingEntity attacker, Player target) {
            return attacker instanceof ServerPlayer player
                    && player.server.isPvpAllowed()
                    && player.canHarmPlayer(target);
        }
    }

    public interface Lifecycle {
        /**
         * The getter returns 0 and the setter below discards its ticks, so by default no key ever
         * appears to be cooling down.
         */
        default int quixoteCooldown(LivingEntity caster, String key) {
            return 0;
        }

        default void quixoteCooldown(
                LivingEntity caster,
                String key,
                int ticks
        ) {
        }

        /**
         * A caster's default id is its own UUID; a provider may map casters to other ids, which
         * completeCooldown then receives.
         */
        default UUID casterId(LivingEntity caster) {
            return caster.getUUID();
        }

        default void starCooldown(LivingEntity caster, int ticks) {
        }

        /**
         * Returns false by default for every server, caster and tick count.
         */
        default boolean completeCooldown(
                MinecraftServer server,
                UUID casterId,
                int ticks
        ) {
            return false;
        }
    }

    /**
     * One object implements all three groups and overrides only the methods it supports.
     */
    public interface Provider extends Equipment, Combat, Lifecycle {
    }

    /**
     * Has no overrides, so every answer comes from the interface defaults until install replaces
     * it.
     */
    private static Provider provider = new Provider() {
    };

    /**
     * Rejecting null keeps provider non-null; the last install wins and earlier providers are no
     * longer consulted.
     */
    public static void install(Provider newProvider) {
        provider = Objects.requireNonNull(newProvider);
    }

    public static boolean equipped(LivingEntity entity, Item item) {
        return provider.equipped(entity, item);
    }

    public static boolean equipped(
            LivingEntity entity,
            DeferredHolder<Item, Item> item
    ) {
        // An unbound holder returns false before get is called, since DeferredHolder.get throws
        // when the holder is unbound.
        return item.isBound() && equipped(entity, item.get());
    }

    public static TravailStateApi.AspectState phase(
            LivingEntity entity,
            TravailAspect aspect
    ) {
        return provider.phase(entity, aspect);
    }

    public static LivingEntity damageActor(DamageSource source) {
        return provider.damageActor(source);
    }

    public static LivingEntity quixoteAttacker(DamageSource source) {
        return provider.quixoteAttacker(source);
    }

    public static boolean quixote(LivingEntity entity) {
        return provider.quixote(entity);
    }

    public static int quixotePhase(LivingEntity entity) {
        return provider.quixotePhase(entity);
    }

    public static UUID quixoteOwner(LivingEntity entity) {
        return provider.quixoteOwner(entity);
    }

    public static int quixoteCooldown(
            LivingEntity caster,
            String key
    ) {
        return provider.quixoteCooldown(caster, key);
    }

    public static void quixoteCooldown(
            LivingEntity caster,
            String key,
            int ticks
    ) {
        provider.quixoteCooldown(caster, key, ticks);
    }

    public static int phosphophyllitePhase(LivingEntity entity) {
        return provider.phosphophyllitePhase(entity);
    }

    public static ItemStack lorentzStack(LivingEntity entity) {
        return provider.lorentzStack(entity);
    }

    public static int lorentzPhase(LivingEntity entity) {
        return provider.lorentzPhase(entity);
    }

    public static UUID lorentzOwner(LivingEntity entity) {
        return provider.lorentzOwner(entity);
    }

    public static boolean lafite(LivingEntity entity) {
        return provider.lafite(entity);
    }

    public static int lafitePhase(LivingEntity entity) {
        return provider.lafitePhase(entity);
    }

    public static ItemStack flowerStack(LivingEntity entity) {
        return provider.flowerStack(entity);
    }

    public static int flowerPhase(LivingEntity entity) {
        return provider.flowerPhase(entity);
    }

    public static int relicPhase(LivingEntity entity) {
        return provider.relicPhase(entity);
    }

    public static ItemStack relicStack(
            LivingEntity entity,
            boolean banner
    ) {
        return provider.relicStack(entity, banner);
    }

    public static boolean isMaid(Entity entity) {
        return provider.isMaid(entity);
    }

    /** A player's worn crown (Affection.equipped), else a maid's. */
    public static ItemStack springCrown(LivingEntity entity) {
        // The test is for ServerPlayer, so client-side player objects and all non-players go to
        // the provider, whose default is an empty stack.
        return entity instanceof ServerPlayer player ? Affection.equipped(player, true) : provider.springCrown(entity);
    }

    public static double bonus(LivingEntity target, DamageSource source) {
        return provider.bonus(target, source);
    }

    public static double witherBonus(
            LivingEntity target,
            DamageSource source
    ) {
        return provider.witherBonus(target, source);
    }

    public static boolean immune(
            LivingEntity entity,
            DamageSource source,
            float amount
    ) {
        return provider.immune(entity, source, amount);
    }

    public static double remainingMultiplier(
            LivingEntity entity,
            DamageSource source,
            boolean poison
    ) {
        // poison is passed through unchanged; only the provider decides what it changes.
        return provider.remainingMultiplier(entity, source, poison);
    }

    public static void received(
            LivingEntity victim,
            DamageSource source
    ) {
        provider.received(victim, source);
    }

    public static void retaliate(
            LivingEntity victim,
            DamageSource source
    ) {
        provider.retaliate(victim, source);
    }

    public static void confirmed(
            LivingEntity victim,
            DamageSource source,
            boolean rose
    ) {
        provider.confirmed(victim, source, rose);
    }

    public static void successful(
            LivingEntity victim,
            DamageSource source
    ) {
        provider.successful(victim, source);
    }

    public static boolean seesUndead(LivingEntity entity) {
        return provider.seesUndead(entity);
    }

    public static MobEffectInstance extend(
            LivingEntity entity,
            MobEffectInstance requested,
            Entity responsible
    ) {
        return provider.extend(entity, requested, responsible);
    }

    /**
     * With the default provider this equals caster.getUUID().
     */
    public static UUID casterId(LivingEntity caster) {
        return provider.casterId(caster);
    }

    public static void starCooldown(
            LivingEntity caster,
            int ticks
    ) {
        provider.starCooldown(caster, ticks);
    }

    public static boolean completeCooldown(
            MinecraftServer server,
            UUID casterId,
            int ticks
    ) {
        // Forwards server and id unchanged; the default reports false.
        return provider.completeCooldown(server, casterId, ticks);
    }

    public static boolean lantern(Entity entity) {
        return provider.lantern(entity);
    }

    public static boolean canHarm(LivingEntity attacker, Player target) {
        // An installed provider replaces the default PvP check entirely rather than adding to it.
        return provider.canHarm(attacker, target);
    }

    public static boolean applyNonlethalEffectLoss(
            LivingEntity entity,
            float nextHealth
    ) {
        // The default returns false for every entity and health value.
        return provider.applyNonlethalEffectLoss(
                entity,
                nextHealth
        );
    }

    private MaidIntegration() {
    }
}
