// Stand-in for NeoForge's NeoForgeRegistries: the registries NeoForge adds, among the built-in ones.
package net.neoforged.neoforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.crafting.IngredientType;

/**
 * Only ingredient types here, while NeoForge's class also has others, such as fluid and attachment
 * types.
 */
public final class NeoForgeRegistries {
    public static final MappedRegistry<IngredientType<?>> INGREDIENT_TYPES =
            Registry.register(BuiltInRegistries.REGISTRY, Keys.INGREDIENT_TYPES.location(), new MappedRegistry<>(Keys.INGREDIENT_TYPES));

    public static final class Keys {
        public static final ResourceKey<Registry<IngredientType<?>>> INGREDIENT_TYPES =
                ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("neoforge", "ingredient_serializer"));

        private Keys() {}
    }

    private NeoForgeRegistries() {}
}
