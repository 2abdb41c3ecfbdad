/*
 * Implements MaidIntegration.Provider for maid entities. Every method passes its arguments
 * straight to a static method with the same name, and returns that method's result unchanged.
 * applyNonlethalEffectLoss goes to MaidSpellHealth; every other method goes to MaidAccessories.
 * The class holds no fields, so all state and rules live in those targets. Changing an integration
 * behaviour means editing the target method, and any signature change must match the interface,
 * which the @Override annotations check at compile time.
 */
package com.raltetra.compat.maid;

import com.raltetra.TravailAspect;
import com.raltetra.api.TravailStateApi;
import com.raltetra.compat.maidspell.MaidSpellHealth;
import com.raltetra.integration.MaidIntegration;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class MaidIntegrationProvider implements MaidIntegration.Provider {
    /**
     * Only this method goes to the maid spell health code rather than to MaidAccessories; the
     * boolean result passes through unchanged.
     */
    @Override public boolean applyNonlethalEffectLoss(LivingEntity entity, float nextHealth) { return MaidSpellHealth.applyNonlethalEffectLoss(entity, nextHealth); }
    @Override public boolean equipped(LivingEntity entity, Item item) { return MaidAccessories.equipped(entity, item); }
    @Override public TravailStateApi.AspectState phase(LivingEntity entity, TravailAspect aspect) { return MaidAccessories.phase(entity, aspect); }
    /**
     * damageActor and quixoteAttacker both take only the DamageSource and return whatever
     * LivingEntity the target resolves from it.
     */
    @Override public LivingEntity damageActor(DamageSource source) { return MaidAccessories.damageActor(source); }
    @Override public LivingEntity quixoteAttacker(DamageSource source) { return MaidAccessories.quixoteAttacker(source); }
    @Override public boolean quixote(LivingEntity entity) { return MaidAccessories.quixote(entity); }
    @Override public int quixotePhase(LivingEntity entity) { return MaidAccessories.quixotePhase(entity); }
    @Override public UUID quixoteOwner(LivingEntity entity) { return MaidAccessories.quixoteOwner(entity); }
    /**
     * The two quixoteCooldown overloads form a getter and a setter. The one with ticks writes a
     * cooldown, and the one without reads it, under the same string key.
     */
    @Override public int quixoteCooldown(LivingEntity entity, String key) { return MaidAccessories.quixoteCooldown(entity, key); }
    @Override public void quixoteCooldown(LivingEntity entity, String key, int ticks) { MaidAccessories.quixoteCooldown(entity, key, ticks); }
    @Override public int phosphophyllitePhase(LivingEntity entity) { return MaidAccessories.phosphophyllitePhase(entity); }
    @Override public ItemStack lorentzStack(LivingEntity entity) { return MaidAccessories.lorentzStack(entity); }
    @Override public int lorentzPhase(LivingEntity entity) { return MaidAccessories.lorentzPhase(entity); }
    @Override public UUID lorentzOwner(LivingEntity entity) { return MaidAccessories.lorentzOwner(entity); }
    @Override public boolean lafite(LivingEntity entity) { return MaidAccessories.lafite(entity); }
    @Override public int lafitePhase(LivingEntity entity) { return MaidAccessories.lafitePhase(entity); }
    @Override public ItemStack flowerStack(LivingEntity entity) { return MaidAccessories.flowerStack(entity); }
    @Override public int flowerPhase(LivingEntity entity) { return MaidAccessories.flowerPhase(entity); }
    @Override public int relicPhase(LivingEntity entity) { return MaidAccessories.relicPhase(entity); }
    /**
     * The banner flag is passed through as given; which relic stack it chooses is decided by
     * MaidAccessories.relicStack.
     */
    @Override public ItemStack relicStack(LivingEntity entity, boolean banner) { return MaidAccessories.relicStack(entity, banner); }
    @Override public boolean isMaid(Entity entity) { return MaidAccessories.isMaid(entity); }
    @Override public ItemStack springCrown(LivingEntity entity) { return MaidAccessories.springCrown(entity); }
    @Override public double bonus(LivingEntity victim, DamageSource source) { return MaidAccessories.bonus(victim, source); }
    @Override public double witherBonus(LivingEntity victim, DamageSource source) { return MaidAccessories.witherBonus(victim, source); }
    /**
     * immune also passes the damage amount along, and remainingMultiplier passes the poison flag
     * along, without changing either.
     */
    @Override public boolean immune(LivingEntity victim, DamageSource source, float amount) { return MaidAccessories.immune(victim, source, amount); }
    @Override public double remainingMultiplier(LivingEntity victim, DamageSource source, boolean poison) { return MaidAccessories.remainingMultiplier(victim, source, poison); }
    /**
     * These four combat hooks take the same victim and source arguments. confirmed also passes the
     * rose flag through, so callers must supply it as the hit reports it.
     */
    @Override public void received(LivingEntity victim, DamageSource source) { MaidAccessories.received(victim, source); }
    @Override public void retaliate(LivingEntity victim, DamageSource source) { MaidAccessories.retaliate(victim, source); }
    @Override public void confirmed(LivingEntity victim, DamageSource source, boolean rose) { MaidAccessories.confirmed(victim, source, rose); }
    @Override public void successful(LivingEntity victim, DamageSource source) { MaidAccessories.successful(victim, source); }
    @Override public boolean seesUndead(LivingEntity entity) { return MaidAccessories.seesUndead(entity); }
    @Override public MobEffectInstance extend(LivingEntity target, MobEffectInstance effect, Entity source) { return MaidAccessories.extend(target, effect, source); }
    @Override public UUID casterId(LivingEntity entity) { return MaidAccessories.casterId(entity); }
    @Override public void starCooldown(LivingEntity entity, int ticks) { MaidAccessories.starCooldown(entity, ticks); }
    /**
     * completeCooldown works by UUID with the server, not by entity, so it can be called without a
     * loaded maid.
     */
    @Override public boolean completeCooldown(MinecraftServer server, UUID id, int ticks) { return MaidAccessories.completeCooldown(server, id, ticks); }
    @Override public boolean lantern(Entity entity) { return MaidAccessories.lantern(entity); }
    /**
     * canHarm decides whether the attacker may hurt another player. The boolean comes entirely
     * from MaidAccessories.
     */
    @Override public boolean canHarm(LivingEntity attacker, Player other) { return MaidAccessories.canHarm(attacker, other); }
}
