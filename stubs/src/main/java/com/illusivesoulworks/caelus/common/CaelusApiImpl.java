// Stand-in for Caelus's CaelusApiImpl: its elytra-flight attribute, given to players when the host loads the mod, decides the answer.
package com.illusivesoulworks.caelus.common;

import com.illusivesoulworks.caelus.api.CaelusApi;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public final class CaelusApiImpl extends CaelusApi {
    public static final CaelusApiImpl INSTANCE = new CaelusApiImpl();
    /** caelus:fall_flying, from -1 to 1: above 0 allows, below 0 denies, 0 leaves it to the game. */
    private static final Holder<Attribute> FALL_FLYING = Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE,
            ResourceLocation.fromNamespaceAndPath("caelus", "fall_flying"),
            new RangedAttribute("caelus.fall_flying", 0, -1, 1).setSyncable(true));

    static {
        DefaultAttributes.getSupplier(EntityType.PLAYER).put(FALL_FLYING, 0.0);
    }

    private CaelusApiImpl() {}

    @Override
    public TriState canFallFly(LivingEntity entity) {
        AttributeInstance flight = entity.getAttribute(FALL_FLYING);
        if (flight == null || flight.getValue() == 0) return TriState.DEFAULT;
        return flight.getValue() > 0 ? TriState.ALLOW : TriState.DENY;
    }
}
