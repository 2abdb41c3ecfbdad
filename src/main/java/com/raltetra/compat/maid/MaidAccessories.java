/*
 * Acts as the only entry point other code needs for maid features. Each method checks first that
 * the touhou_little_maid mod is loaded. Only then does it reach MaidAccessoryRules,
 * MaidAccessoryRuntime, MaidCombatCalculations, MaidCombatFeedback or MaidAccessoryLedger, so
 * classes that reference the maid mod are only reached when that mod is present. When it is
 * absent, each method returns a neutral value: false, 0, 0.0, 1.0, null, EMPTY, INACTIVE or the
 * input effect, or it does nothing.
 */
package com.raltetra.compat.maid;

import com.raltetra.TravailAspect;
import com.raltetra.api.TravailStateApi;
import com.raltetra.config.ItemRegistrationConfig;
import com.raltetra.registry.ModRegistry;

import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class MaidAccessories {
    /**
     * Uses the holder-class idiom. VALUES is built on the first call to items(), not when
     * MaidAccessories loads, so DeferredHolder::get runs only at that point. The JVM's class
     * initialisation builds it once and shares it.
     */
    private static final class AvailableItems {
        private static final List<Item> VALUES = buildItems();
    }

    public static List<Item> items() {
        return AvailableItems.VALUES;
    }

    /**
     * Drops items that ItemRegistrationConfig marks as disabled, checked by holder id before
     * get(). The remaining items keep the Stream.of order and go into an unmodifiable list.
     */
    private static List<Item> buildItems() {
        return Stream.of(
                        ModRegistry.SEA_IN_A_BOTTLE, ModRegistry.HORIZON_THEORY, ModRegistry.SUN_CHASER,
                        ModRegistry.KAGOTSURUBE, ModRegistry.DEMON_KING, ModRegistry.SOUL_BANNER,
                        ModRegistry.SPRING_CORNER, ModRegistry.EVERLASTING_FLOWER, ModRegistry.SWORD_AND_LANTERN,
                        ModRegistry.AZRAEL, ModRegistry.PHOSPHOPHYLLITE, ModRegistry.THOUSAND_YEARS,
                        ModRegistry.STAR_VOICE, ModRegistry.LORENTZ_FANTASY, ModRegistry.ICARUS,
                        ModRegistry.DON_QUIXOTE, ModRegistry.MIDNIGHT_LAFITE, ModRegistry.TOKAIDO,
                        ModRegistry.EKI).filter(item -> !ItemRegistrationConfig.disabled(item.getId()))
                .map(DeferredHolder::get).toList();
    }

    public static boolean equipped(LivingEntity entity, Item item) {
        return loaded() && MaidAccessoryRules.hasEquipped(entity, item);
    }

    public static TravailStateApi.AspectState phase(LivingEntity entity, TravailAspect aspect) {
        return loaded() ? MaidAccessoryRules.aspectState(entity, aspect) : TravailStateApi.AspectState.INACTIVE;
    }

    public static LivingEntity damageActor(DamageSource source) {
        return loaded() ? MaidCombatCalculations.damageActor(source) : null;
    }

    public static LivingEntity quixoteAttacker(DamageSource source) {
        return loaded() ? MaidAccessoryRuntime.quixoteAttacker(source) : null;
    }

    public static boolean quixote(LivingEntity e) {
        return loaded() && MaidAccessoryRules.quixote(e);
    }

    public static int quixotePhase(LivingEntity e) {
        return loaded() ? MaidAccessoryRules.quixotePhase(e) : 0;
    }

    public static UUID quixoteOwner(LivingEntity e) {
        return loaded() ? MaidAccessoryRuntime.quixoteOwner(e) : null;
    }

    /**
     * The getter passes -1 into the same runtime method the setter below uses. Without the mod it
     * reports 0.
     */
    public static int quixoteCooldown(LivingEntity e, String key) {
        return loaded() ? MaidAccessoryRuntime.quixoteCooldown(e, key, -1) : 0;
    }

    public static void quixoteCooldown(LivingEntity e, String key, int ticks) {
        if (loaded()) MaidAccessoryRuntime.quixoteCooldown(e, key, ticks);
    }

    public static int phosphophyllitePhase(LivingEntity entity) {
        return loaded() ? MaidAccessoryRules.phosphophyllitePhase(entity) : 0;
    }

    public static ItemStack lorentzStack(LivingEntity e) {
        return loaded() ? MaidAccessoryRules.lorentzStack(e) : ItemStack.EMPTY;
    }

    public static int lorentzPhase(LivingEntity e) {
        return loaded() ? MaidAccessoryRules.lorentzPhase(e) : 0;
    }

    public static UUID lorentzOwner(LivingEntity e) {
        return loaded() ? MaidAccessoryRuntime.lorentzOwner(e) : null;
    }

    public static boolean lafite(LivingEntity entity) {
        return loaded() && MaidAccessoryRules.lafite(entity);
    }

    public static int lafitePhase(LivingEntity entity) {
        return loaded() ? MaidAccessoryRules.lafitePhase(entity) : 0;
    }

    public static ItemStack flowerStack(LivingEntity entity) {
        return loaded() ? MaidAccessoryRules.flowerStack(entity) : ItemStack.EMPTY;
    }

    public static int flowerPhase(LivingEntity entity) {
        return loaded() ? MaidAccessoryRules.flowerPhase(entity) : 0;
    }

    public static int relicPhase(LivingEntity e) {
        return loaded() ? MaidAccessoryRules.relicPhase(e) : 0;
    }

    public static ItemStack relicStack(LivingEntity e, boolean banner) {
        return loaded() ? MaidAccessoryRules.relicStack(e, banner) : ItemStack.EMPTY;
    }

    /**
     * Asks ModList again on every call and caches nothing.
     */
    private static boolean loaded() {
        return ModList.get().isLoaded("touhou_little_maid");
    }

    public static boolean isMaid(Entity e) {
        return loaded() && MaidAccessoryRuntime.isMaid(e);
    }

    public static ItemStack springCrown(LivingEntity entity) {
        return loaded() ? MaidAccessoryRules.springCrown(entity) : ItemStack.EMPTY;
    }

    public static void init() {
        if (loaded()) MaidAccessoryRuntime.init();
    }

    /**
     * Without the mod the added damage is 0.0, so the caller's amount is unchanged.
     */
    public static double bonus(LivingEntity victim, DamageSource source) {
        return loaded() ? MaidCombatCalculations.bonus(victim, source) : 0.0;
    }

    public static double witherBonus(LivingEntity victim, DamageSource source) {
        return loaded() ? MaidCombatCalculations.witherBonus(victim, source) : 0.0;
    }

    public static boolean immune(LivingEntity victim, DamageSource source, float amount) {
        return loaded() && MaidCombatCalculations.immune(victim, source, amount);
    }

    /**
     * A neutral 1.0 leaves the remaining damage as it is when the mod is absent.
     */
    public static double remainingMultiplier(LivingEntity victim, DamageSource source, boolean poison) {
        return loaded() ? MaidCombatCalculations.remainingMultiplier(victim, source, poison) : 1.0;
    }

    public static void received(LivingEntity victim, DamageSource source) {
        if (loaded()) MaidCombatFeedback.received(victim, source);
    }

    public static void retaliate(LivingEntity victim, DamageSource source) {
        if (loaded()) MaidCombatFeedback.retaliate(victim, source);
    }

    public static void confirmed(LivingEntity victim, DamageSource source, boolean rose) {
        if (loaded()) MaidCombatFeedback.confirmed(victim, source, rose);
    }

    public static void successful(LivingEntity victim, DamageSource source) {
        if (loaded()) MaidCombatFeedback.successful(victim, source);
    }

    public static boolean seesUndead(LivingEntity e) {
        return loaded() && MaidAccessoryRules.seesUndead(e);
    }

    /**
     * Without the mod the given effect instance is returned unchanged.
     */
    public static MobEffectInstance extend(LivingEntity target, MobEffectInstance effect, Entity source) {
        return loaded() ? MaidCombatFeedback.extend(target, effect, source) : effect;
    }

    /**
     * Maids are identified by their persistent MaidAccess.identity UUID, and every other entity by
     * its own UUID. A non-maid therefore never gains the identity tag through this method.
     */
    public static UUID casterId(LivingEntity e) {
        return isMaid(e) ? MaidAccess.identity(e) : e.getUUID();
    }

    /**
     * Gated by isMaid, which itself needs the mod to be loaded, so non-maid entities are ignored.
     */
    public static void starCooldown(LivingEntity e, int ticks) {
        if (isMaid(e)) MaidAccessoryRuntime.starCooldown(e, ticks);
    }

    /**
     * Returns false when the mod is absent or when the ledger has no entry for id. In those cases
     * no cooldown is recorded.
     */
    public static boolean completeCooldown(MinecraftServer server, UUID id, int ticks) {
        return loaded() && MaidAccessoryLedger.complete(server, id, ticks);
    }

    public static boolean lantern(Entity e) {
        return loaded() && MaidAccessoryRules.lantern(e);
    }

    /**
     * A ServerPlayer attacker is judged by the server PvP setting and canHarmPlayer even without
     * the maid mod. Any other attacker can harm the player only if the mod is loaded and
     * MaidAccessoryRuntime allows it.
     */
    public static boolean canHarm(LivingEntity attacker, Player other) {
        if (attacker instanceof ServerPlayer p) return p.server.isPvpAllowed() && p.canHarmPlayer(other);
        return loaded() && MaidAccessoryRuntime.canHarm(attacker, other);
    }

    private MaidAccessories() {
    }
}
