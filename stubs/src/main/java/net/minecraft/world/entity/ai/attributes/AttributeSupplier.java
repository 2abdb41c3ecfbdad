// Stand-in for Minecraft's AttributeSupplier: an entity type's default attribute values.
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> defaults;

    public AttributeSupplier(Map<Holder<Attribute>, Double> defaults) { this.defaults = defaults; }

    /** A fresh instance at the type's default base value, or null when the type lacks the attribute. */
    public AttributeInstance createInstance(Consumer<AttributeInstance> onDirty, Holder<Attribute> attribute) {
        Double base = defaults.get(attribute);
        return base == null ? null : new AttributeInstance(attribute, base);
    }
}
