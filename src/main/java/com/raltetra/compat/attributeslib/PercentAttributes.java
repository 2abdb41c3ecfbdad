/*
 * Creates a percentage-formatted attribute when apothic_attributes is loaded and a plain ranged
 * attribute otherwise, both with default 0, minimum 0 and the given maximum, and both synced.
 */
package com.raltetra.compat.attributeslib;

import com.raltetra.RalteTra;
import com.raltetra.compat.DirectCalls;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.PercentageAttribute;

public final class PercentAttributes {
    public static Attribute create(String name, double max) {
        if (ModList.get().isLoaded("apothic_attributes")) {
            try {
                // If this throws a reflective or linkage error, the failure is logged with the
                // attribute name and the plain ranged attribute below is built instead.
                return DirectCalls.call(() -> Direct.create(name, max));
            } catch (ReflectiveOperationException | LinkageError error) {
                RalteTra.LOGGER.warn("Apothic Attributes percent formatter unavailable for {}", name, error);
            }
        }
        return new RangedAttribute("attribute.name.the_long_travail." + name, 0, 0, max).setSyncable(true);
    }

    private static final class Direct {
        static Attribute create(String name, double max) {
            return new PercentageAttribute("attribute.name.the_long_travail." + name, 0, 0, max).setSyncable(true);
        }
    }

    private PercentAttributes() {}
}
