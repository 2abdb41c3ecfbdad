/*
 * Creates two damage-type tag keys, physical_damage and magic_damage, in the the_long_travail
 * namespace, held as constants in a class with a private constructor.
 */
package com.raltetra.combat;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;

public final class DamageClassTags {
    public static final TagKey<DamageType> PHYSICAL = tag("physical_damage");
    public static final TagKey<DamageType> MAGIC = tag("magic_damage");

    private static TagKey<DamageType> tag(String path) {
        // The keys are bound to the damage-type registry, so each one names a damage-type tag.
        return TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("the_long_travail", path));
    }

    private DamageClassTags() {}
}
