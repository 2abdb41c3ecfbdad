// Stand-in for Iron's Spellbooks' EntityRegistry: the summoned skeleton, registered when the host loads the mod (with the mod's effects).
package io.redspace.ironsspellbooks.registries;

import io.redspace.ironsspellbooks.entity.mobs.SummonedSkeleton;

import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

public final class EntityRegistry {
    public static final EntityType<SummonedSkeleton> SUMMONED_SKELETON = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "summoned_skeleton"),
            EntityType.Builder.<SummonedSkeleton>of(SummonedSkeleton::new, MobCategory.MISC).sized(0.6F, 1.99F).build("summoned_skeleton"));

    static {
        DefaultAttributes.getSupplier(SUMMONED_SKELETON).putAll(Map.of(Attributes.MAX_HEALTH, 20.0, Attributes.ATTACK_DAMAGE, 2.0,
                Attributes.MOVEMENT_SPEED, 0.25, Attributes.MAX_ABSORPTION, 0.0));
        // The mod's effects register at its start too; its structures are declared in its data (worldgen/structure).
        java.util.Objects.requireNonNull(MobEffectRegistry.EVASION);
    }

    private EntityRegistry() {}
}
