// Stand-in for Minecraft's DefaultAttributes: the base attributes each living entity type starts with.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, Map<Holder<Attribute>, Double>> SUPPLIERS = new HashMap<>();

    /** The mutable defaults of a type; the host's attribute modification event adds to them. */
    public static Map<Holder<Attribute>, Double> getSupplier(EntityType<?> type) {
        return SUPPLIERS.computeIfAbsent(type, ignored -> new LinkedHashMap<>());
    }

    public static boolean hasSupplier(EntityType<?> type) { return SUPPLIERS.containsKey(type); }

    private DefaultAttributes() {}
}
