/*
 * Implements the belt's effects for server players, through the "belt" accessory slot, and for
 * other entities through the maid integration. Damage hooks add or extend Wither on the target,
 * convert the damage source while the wearer's underworld phase is MALICE, and add a physical
 * damage bonus while it is WITNESS. Each server player tick calls refresh, which keeps two
 * attribute modifiers in place during WITNESS and removes them otherwise. A weak map records the
 * last modifier set each entity was given, and clear strips that set unconditionally.
 */
package com.raltetra.underworld;

import com.raltetra.TravailAspect;
import com.raltetra.api.TravailStateApi;
import com.raltetra.combat.DamageClassTags;
import com.raltetra.combat.DamageIdentity;
import com.raltetra.combat.SunBladeActors;
import com.raltetra.common.AttributeModifierSet;
import com.raltetra.config.SunBladeConfig;
import com.raltetra.equipment.AccessoryEquipRules;
import com.raltetra.integration.MaidIntegration;
import com.raltetra.registry.ModAttributes;
import com.raltetra.registry.ModRegistry;
import com.raltetra.runtime.effects.EffectInsertion;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Applies the Kagotsurube belt's combat effects and reconciles its transient attributes. */
@EventBusSubscriber(modid = "the_long_travail")
public final class Kagotsurube {
    private static final ResourceLocation ATTRIBUTES = ResourceLocation.fromNamespaceAndPath("the_long_travail", "kagotsurube");
    /**
     * Last modifier set reconciled for each entity; having no entry means nothing is applied. Weak
     * keys let discarded entities drop out.
     */
    private static final Map<LivingEntity, Map<Attribute, AttributeModifierSet.Modifier>> APPLIED =
            new WeakHashMap<>();

    private Kagotsurube() {
    }

    /**
     * Dead or spectating entities never count; ServerPlayer instances check the belt slot, and any
     * other entity goes through the maid check.
     */
    public static boolean equipped(LivingEntity entity) {
        return entity != null && entity.isAlive() && !entity.isSpectator()
                && (entity instanceof ServerPlayer actor
                ? AccessoryEquipRules.hasEquipped(actor, "belt", ModRegistry.KAGOTSURUBE)
                : MaidIntegration.equipped(entity, ModRegistry.KAGOTSURUBE));
    }

    public static void confirmed(LivingEntity target, DamageSource source) {
        LivingEntity actor = SunBladeActors.attacker(source);
        // Skips self-hits, dead or spectating targets and creative players.
        if (actor == null || actor == target || !equipped(actor) || !target.isAlive() || target.isSpectator()
                || target instanceof Player p && p.isCreative()) {
            return;
        }

        // Zero or a negative configured duration turns the Wither feature off.
        int added = SunBladeConfig.ticks("kagotsurube.witherSeconds");
        if (added <= 0) {
            return;
        }

        // A target without Wither gets a fresh amplifier-0 effect lasting the configured ticks; an
        // infinite Wither is left as it is.
        MobEffectInstance old = target.getEffect(MobEffects.WITHER);
        if (old == null) {
            EffectInsertion.addOrGet(target, new MobEffectInstance(MobEffects.WITHER, added, 0), actor);
        } else if (!old.isInfiniteDuration()) {
            // Round-trips the effect through NBT so only the duration changes and the other saved
            // fields carry over; e.g. 100 remaining plus 60 added saves 160, summed as a long and
            // capped at Integer.MAX_VALUE.
            CompoundTag data = (CompoundTag) old.save();
            data.putInt("duration", (int) Math.min(Integer.MAX_VALUE, (long) old.getDuration() + added));
            MobEffectInstance updated = MobEffectInstance.load(data);
            // If the rebuilt data cannot be loaded, the target keeps its existing effect.
            if (updated != null) {
                target.forceAddEffect(updated, actor);
            }
        }
    }

    /**
     * The source is converted only during MALICE; in any other case the original source is
     * returned unchanged.
     */
    public static DamageSource convert(LivingEntity target, DamageSource source) {
        LivingEntity actor = SunBladeActors.attacker(source);
        if (actor != null && equipped(actor)
                && SunBladeActors.phase(actor, TravailAspect.UNDERWORLD) == TravailStateApi.AspectState.MALICE) {
            return DamageIdentity.convert(target, source);
        }
        return source;
    }

    public static double physicalBonus(LivingEntity target, DamageSource source) {
        // Non-physical damage returns early, before the attacker is looked up.
        if (!source.is(DamageClassTags.PHYSICAL)) {
            return 0.0;
        }

        LivingEntity actor = SunBladeActors.attacker(source);
        return actor != null && actor != target && equipped(actor)
                && SunBladeActors.phase(actor, TravailAspect.UNDERWORLD) == TravailStateApi.AspectState.WITNESS
                ? SunBladeConfig.value("kagotsurube.physicalBonus") : 0.0;
    }

    /**
     * Builds the modifier set wanted for this tick and reconciles it with the attributes only when
     * needed.
     */
    public static void refresh(LivingEntity entity) {
        if (entity.level().isClientSide) {
            return;
        }

        Map<Attribute, AttributeModifierSet.Modifier> wanted = new HashMap<>();
        if (equipped(entity)
                && SunBladeActors.phase(entity, TravailAspect.UNDERWORLD) == TravailStateApi.AspectState.WITNESS) {
            wanted.put(ModAttributes.INSIGHT.get(),
                    new AttributeModifierSet.Modifier(SunBladeConfig.value("kagotsurube.insight"), AttributeModifier.Operation.ADD_VALUE));
            wanted.put(ModAttributes.OVERLORD.get(),
                    new AttributeModifierSet.Modifier(SunBladeConfig.value("kagotsurube.overlord"), AttributeModifier.Operation.ADD_VALUE));
        }

        // Fast path: an entity that wants nothing and has no recorded set costs one map lookup.
        if (wanted.isEmpty() && !APPLIED.containsKey(entity)) {
            return;
        }

        // Reconcile when the wanted set changes, and every 20 ticks to restore modifiers changed elsewhere.
        if (!wanted.equals(APPLIED.get(entity)) || entity.tickCount % 20 == 0) {
            // An empty wanted map strips the set's modifiers. E.g. on leaving WITNESS the recorded
            // entry still differs, so this call removes the modifiers, the entry is dropped, and
            // the next tick takes the fast path.
            AttributeModifierSet.reconcile(entity, ATTRIBUTES, wanted);
            if (wanted.isEmpty()) {
                APPLIED.remove(entity);
            } else {
                APPLIED.put(entity, wanted);
            }
        }
    }

    public static void clear(LivingEntity entity) {
        if (entity.level().isClientSide) {
            return;
        }

        // Removes the modifiers whether or not a set was recorded, then forgets the entity.
        AttributeModifierSet.reconcile(entity, ATTRIBUTES, Map.of());
        APPLIED.remove(entity);
    }

    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        // Only server-side player ticks reach refresh here.
        if (event.getEntity() instanceof ServerPlayer) {
            refresh(event.getEntity());
        }
    }
}
