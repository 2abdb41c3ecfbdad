/*
 * Keeps a single modifier id on an entity's attributes matching a desired state. Each public entry
 * point walks every registered attribute the entity has, works out the modifier it should carry
 * under the source id, and lets the private reconcile add, replace or remove it. Modifiers are
 * added as transient, so they are not saved with the entity. When a change lowers max health,
 * current health is clamped to the new maximum afterwards.
 */
package com.raltetra.common;

import com.raltetra.registry.ModAttributes;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Keeps one modifier source in sync across all of an entity's attributes. */
public final class AttributeModifierSet {

    /**
     * Value form of a wanted modifier; NaN or infinite amounts and a null operation are rejected
     * at construction.
     */
    public record Modifier(double amount, AttributeModifier.Operation operation) {
        public Modifier {
            if (!Double.isFinite(amount)) throw new IllegalArgumentException("Non-finite modifier");
            Objects.requireNonNull(operation);
        }
    }

    /**
     * Applies one multiply-total amount to every attribute except ground speed bonus and ids
     * listed in excluded, and strips the source from the rest; an amount of 0 or a non-finite
     * amount means nothing is wanted, which removes the source everywhere.
     */
    public static void reconcile(LivingEntity entity, ResourceLocation source, double amount,
                                 Set<String> excluded) {
        // With amount 0.25 under ADD_MULTIPLIED_TOTAL, an attribute value of 20 becomes 25.
        Modifier common = Double.isFinite(amount) && amount != 0.0
                ? new Modifier(amount, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) : null;
        boolean healthLost = false;
        for (var attribute : BuiltInRegistries.ATTRIBUTE.holders().toList()) {
            AttributeInstance instance = entity.getAttribute(attribute);
            if (instance == null) continue;
            Modifier desired = null;
            if (common != null && attribute.value() != ModAttributes.GROUND_SPEED_BONUS.get()) {
                ResourceLocation id = attribute.key().location();
                if (id != null && !excluded.contains(id.toString())) desired = common;
            }
            // Health is clamped only after every attribute is done, so the check compares against
            // the final maximum.
            healthLost |= reconcile(instance, attribute, source, desired);
        }
        if (healthLost && entity.getHealth() > entity.getMaxHealth()) {
            entity.setHealth(entity.getMaxHealth());
        }
    }

    /** Applies the desired modifiers and removes the source from every other attribute. */
    public static void reconcile(LivingEntity entity, ResourceLocation source,
                                 Map<Attribute, Modifier> desired) {
        boolean healthLost = false;
        for (var attribute : BuiltInRegistries.ATTRIBUTE.holders().toList()) {
            AttributeInstance instance = entity.getAttribute(attribute);
            if (instance == null) continue;
            // Attributes absent from desired get null, which removes the source from them.
            healthLost |= reconcile(instance, attribute, source, desired.get(attribute.value()));
        }
        if (healthLost && entity.getHealth() > entity.getMaxHealth()) {
            entity.setHealth(entity.getMaxHealth());
        }
    }

    /**
     * Returns true only when this change lowered the max health value.
     */
    private static boolean reconcile(AttributeInstance instance,
                                     Holder<Attribute> attribute,
                                     ResourceLocation source, Modifier wanted) {
        AttributeModifier old = instance.getModifier(source);
        if (wanted == null && old == null) return false;
        // An identical amount and operation are left in place, avoiding a needless remove and
        // re-add.
        if (wanted != null && old != null && old.amount() == wanted.amount()
                && old.operation() == wanted.operation()) {
            return false;
        }
        double before = instance.getValue();
        // The old modifier goes first because adding a second modifier under the same id would
        // collide with it.
        if (old != null) instance.removeModifier(source);
        if (wanted != null) {
            instance.addTransientModifier(new AttributeModifier(
                    source, wanted.amount(), wanted.operation()));
        }
        return attribute == Attributes.MAX_HEALTH && instance.getValue() < before;
    }

    /**
     * An empty desired map removes the source from every attribute.
     */
    public static void clear(LivingEntity entity, ResourceLocation source) {
        reconcile(entity, source, Map.of());
    }

    private AttributeModifierSet() {}
}
