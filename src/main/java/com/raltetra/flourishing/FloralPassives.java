/*
 * Applies the spring flower crown's passives on each tick: one transient attribute modifier per
 * flower, a ground-speed bonus and a periodic Oxeye Daisy heal. It also shortens incoming harmful
 * effects through Spore Blossom. tick recomputes every modifier from the crown on each call, and a
 * dead or spectating wearer is treated as wearing an empty crown. Each modifier has a fixed id, so
 * the next tick can find it, compare it, and replace or remove it. The daisy streak lives in a
 * weak map keyed by entity, so entries do not keep entities alive.
 */
package com.raltetra.flourishing;

import com.raltetra.boundless.timestop.TimeStopManager;
import com.raltetra.compat.maidspell.MaidSpellHealth;
import com.raltetra.config.FlourishingItemsConfig;
import com.raltetra.integration.MaidIntegration;
import com.raltetra.runtime.attributes.GroundSpeed;
import com.raltetra.runtime.effects.EffectCopies;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForgeMod;

public final class FloralPassives {
    /**
     * modifier finds and replaces by these ids, so each id must be unique to its attribute.
     */
    private static final ResourceLocation GRAVITY = ResourceLocation.fromNamespaceAndPath("the_long_travail",
            "spring_flower_gravity");
    private static final ResourceLocation KNOCKBACK = ResourceLocation.fromNamespaceAndPath("the_long_travail",
            "spring_flower_knockback");
    private static final ResourceLocation BLOCK_REACH = ResourceLocation.fromNamespaceAndPath("the_long_travail",
            "spring_flower_block_reach");
    private static final ResourceLocation ENTITY_REACH = ResourceLocation.fromNamespaceAndPath("the_long_travail",
            "spring_flower_entity_reach");
    private static final ResourceLocation TOUGHNESS = ResourceLocation.fromNamespaceAndPath("the_long_travail",
            "spring_flower_toughness");
    private static final ResourceLocation HEALTH = ResourceLocation.fromNamespaceAndPath("the_long_travail", "spring_flower_health");
    private static final ResourceLocation ATTACK = ResourceLocation.fromNamespaceAndPath("the_long_travail", "spring_flower_attack_speed");
    private static final ResourceLocation SWIM = ResourceLocation.fromNamespaceAndPath("the_long_travail", "spring_flower_swim");
    private static final ResourceLocation SPEED = ResourceLocation.fromNamespaceAndPath("the_long_travail", "spring_flower_speed");
    /** Oxeye Daisy's ticks worn without a break, per wearer. */
    private static final Map<LivingEntity, Integer> DAISY = new WeakHashMap<>();

    public static void tick(LivingEntity entity, ItemStack crown) {
        if (!entity.isAlive() || entity.isSpectator()) crown = ItemStack.EMPTY;
        // The value is negated before being applied as ADD_MULTIPLIED_TOTAL, so a value of 0.3
        // multiplies gravity by 0.7.
        modifier(entity, Attributes.GRAVITY, GRAVITY, -FloralCombat.value(crown, Flower.CHERRY_LEAVES),
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        modifier(entity, Attributes.KNOCKBACK_RESISTANCE, KNOCKBACK,
                FloralCombat.value(crown, Flower.FLOWERING_AZALEA), AttributeModifier.Operation.ADD_VALUE);
        modifier(entity, Attributes.ARMOR_TOUGHNESS, TOUGHNESS,
                FloralCombat.value(crown, Flower.FLOWERING_AZALEA_LEAVES), AttributeModifier.Operation.ADD_VALUE);
        // A single Chorus Flower value raises both block reach and entity reach by the same flat
        // amount.
        double reach = FloralCombat.value(crown, Flower.CHORUS_FLOWER);
        modifier(entity, Attributes.BLOCK_INTERACTION_RANGE, BLOCK_REACH, reach,
                AttributeModifier.Operation.ADD_VALUE);
        modifier(entity, Attributes.ENTITY_INTERACTION_RANGE, ENTITY_REACH, reach,
                AttributeModifier.Operation.ADD_VALUE);
        // ADD_MULTIPLIED_TOTAL, so a value of 0.2 gives +20% of the final value.
        modifier(entity, Attributes.MAX_HEALTH, HEALTH, FloralCombat.value(crown, Flower.PEONY), AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        // Attack speed and swim speed scale by a percentage of the total, in the same way as
        // health.
        modifier(entity, Attributes.ATTACK_SPEED, ATTACK, FloralCombat.value(crown, Flower.ORANGE_TULIP), AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        modifier(entity, NeoForgeMod.SWIM_SPEED, SWIM, FloralCombat.value(crown, Flower.BLUE_ORCHID), AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        // The crown's movement bonus is computed from the entity as well as the crown.
        GroundSpeed.update(entity, SPEED, FloralCombat.crownMovementBonus(entity, crown));
        // Oxeye Daisy heals once per full interval worn without a break; the count waits while the
        // wearer is frozen.
        if (TimeStopManager.frozen(entity)) return;
        // The streak counts up only while the daisy is active, and any tick without it resets the
        // streak to 0.
        int ticks = FlowerData.active(crown, Flower.OXEYE_DAISY) ? DAISY.getOrDefault(entity, 0) + 1 : 0;
        // The ticks > 0 guard stops a zero-tick interval from matching a streak of 0 when no daisy
        // is worn. At a full interval the streak restarts at 0.
        if (ticks > 0 && ticks >= FlourishingItemsConfig.ticks(FlourishingItemsConfig.extra(Flower.OXEYE_DAISY, "intervalSeconds"))) {
            ticks = 0;
            // The streak still resets at full health, so no heal is saved up for later.
            if (entity.getHealth() < entity.getMaxHealth()) entity.heal((float) FlourishingItemsConfig.value(Flower.OXEYE_DAISY));
        }
        // A 0 is stored too, so the next tick counts up from a clean start.
        DAISY.put(entity, ticks);
    }

    /**
     * Skips the update when the id already holds the same amount and operation, so the modifier is
     * not rebuilt every tick. A zero amount leaves the modifier removed. Entities without the
     * attribute are skipped. Health is clamped to a max health whose modifier went or changed.
     */
    private static void modifier(LivingEntity entity, Holder<Attribute> attribute, ResourceLocation id,
            double amount, AttributeModifier.Operation operation) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance == null) return;
        AttributeModifier old = instance.getModifier(id);
        // Exact double equality is used, so any change to a config value replaces the modifier on
        // the next tick.
        if (old != null && old.amount() == amount && old.operation() == operation) return;
        // The attribute instance refuses a second modifier under the same id, so the old one must
        // be removed before the new one is added.
        if (old != null) instance.removeModifier(id);
        if (amount != 0D) {
            instance.addTransientModifier(new AttributeModifier(id, amount, operation));
        }
        if (attribute == Attributes.MAX_HEALTH && old != null) MaidSpellHealth.clampAfterModifierRemoval(entity);
    }

    public static MobEffectInstance shorten(LivingEntity entity, MobEffectInstance incoming) {
        // Client-side calls, dead or spectating entities, non-harmful effects and instant effects
        // pass through untouched; an instant effect has no duration to cut.
        if (entity.level().isClientSide || !entity.isAlive() || entity.isSpectator()
                || incoming.getEffect().value().getCategory() != MobEffectCategory.HARMFUL
                || incoming.getEffect().value().isInstantenous()) return incoming;
        // The reduction is read from the maid integration's spring crown. A value of 0.25 keeps
        // 75% of the duration, and a value of 0 or less leaves the effect unchanged.
        double reduction = FloralCombat.value(MaidIntegration.springCrown(entity), Flower.SPORE_BLOSSOM);
        return reduction <= 0D ? incoming
                : EffectCopies.shortened(incoming, 1D - reduction);
    }

    private FloralPassives() {
    }
}
