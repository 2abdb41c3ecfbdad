// Stand-in for Dummmmmmy's main class: the target dummy, registered when the host loads the mod.
package net.mehvahdjukaar.dummmmmmy;

import java.util.Map;

import net.mehvahdjukaar.dummmmmmy.common.TargetDummyEntity;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

public final class Dummmmmmy {
    public static final EntityType<TargetDummyEntity> TARGET_DUMMY = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("dummmmmmy", "target_dummy"),
            EntityType.Builder.<TargetDummyEntity>of(TargetDummyEntity::new, MobCategory.MISC).sized(0.6F, 2.0F).build("target_dummy"));

    static {
        DefaultAttributes.getSupplier(TARGET_DUMMY).putAll(Map.of(Attributes.MAX_HEALTH, 40.0, Attributes.ARMOR, 0.0,
                Attributes.MAX_ABSORPTION, 0.0));
    }

    private Dummmmmmy() {}
}
