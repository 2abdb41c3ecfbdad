// Stand-in for Minecraft's AttributeMap: the attribute instances an entity has, from its type's defaults.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final AttributeSupplier supplier;

    /**
     * Minecraft takes an AttributeSupplier instead and creates each instance the first time it is
     * used.
     */
    public AttributeMap(Map<Holder<Attribute>, Double> defaults) {
        supplier = new AttributeSupplier(defaults);
        defaults.forEach((attribute, base) -> attributes.put(attribute, new AttributeInstance(attribute, base)));
    }

    public boolean hasAttribute(Holder<Attribute> attribute) { return attributes.containsKey(attribute); }

    public AttributeInstance getInstance(Holder<Attribute> attribute) { return attributes.get(attribute); }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute.getRegisteredName());
        return instance.getValue();
    }

    /**
     * An attribute missing from the map throws NullPointerException here rather than Minecraft's
     * IllegalArgumentException.
     */
    public double getBaseValue(Holder<Attribute> attribute) { return attributes.get(attribute).getBaseValue(); }

    public Collection<AttributeInstance> getInstances() { return attributes.values(); }

    /** Takes each modifier off its attribute, by id; attributes the map lacks are skipped. */
    public void removeAttributeModifiers(com.google.common.collect.Multimap<Holder<Attribute>, AttributeModifier> modifiers) {
        modifiers.forEach((attribute, modifier) -> {
            AttributeInstance instance = attributes.get(attribute);
            if (instance != null) instance.removeModifier(modifier.id());
        });
    }
}
