/*
 * Reads the mod's combat attributes, clamping each value to a range from zero to a per-attribute
 * maximum. A missing attribute, or a NaN or infinite value, counts as zero. For example, a
 * critical chance of 1.7 yields 1.0 and one of −0.5 yields 0.
 */
package com.raltetra.combat;

import com.raltetra.registry.ModAttributes;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public final class CombatAttributes {
    private static double value(LivingEntity entity, Holder<Attribute> attribute, double maximum) {
        AttributeInstance instance = entity.getAttribute(attribute);
        double value = instance == null ? 0.0 : instance.getValue();
        // Float.MAX_VALUE as the cap lets callers cast to float without producing infinity.
        return Double.isFinite(value) ? Math.max(0.0, Math.min(maximum, value)) : 0.0;
    }

    public static double insight(LivingEntity entity) {
        return value(entity, ModAttributes.INSIGHT, Float.MAX_VALUE);
    }

    public static double criticalChance(LivingEntity entity) {
        return value(entity, ModAttributes.CRITICAL_CHANCE, 1.0);
    }

    public static double overlord(LivingEntity entity) {
        return value(entity, ModAttributes.OVERLORD, Float.MAX_VALUE);
    }

    private CombatAttributes() {
    }
}
