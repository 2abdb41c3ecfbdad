/*
 * Generates getters for AttributeMap's private attributes map and supplier fields.
 */
package com.raltetra.mixin.effects;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Expose an attribute map's instances and supplier without reflection. */
@Mixin(AttributeMap.class)
public interface EffectAttributesAccessor {
    /**
     * Returns the field itself, so changes to this map act on the map's live attribute instances.
     */
    @Accessor("attributes")
    Map<Holder<Attribute>, AttributeInstance> travail$instances();

    @Accessor("supplier")
    AttributeSupplier travail$supplier();
}
