package com.raltetra.abyss;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;

/**
 * The damage-type tag of fluid erosion; its types are left out of the combat attributes.
 */
public final class FluidErosionDamage {
    public static final TagKey<DamageType> FLUID = TagKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("the_long_travail", "fluid_erosion"));

    private FluidErosionDamage() {}
}
