// Stand-in for Minecraft's RecipeManager: the crafting recipes the loaded mods define in data/<namespace>/recipe/*.json.
package net.minecraft.world.item.crafting;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

public class RecipeManager {
    private final Map<ResourceLocation, CraftingRecipe> recipes = new LinkedHashMap<>();

    /** Reads every recipe whose "type" is a registered serializer the stand-in can build (SimpleCraftingRecipeSerializer). */
    public RecipeManager() {
        for (String namespace : ModList.get().ids()) {
            VanillaRegistries.data(namespace, "recipe", (id, json) -> {
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(json.get("type").getAsString()));
                CraftingBookCategory category = json.has("category")
                        ? CraftingBookCategory.valueOf(json.get("category").getAsString().toUpperCase(Locale.ROOT)) : CraftingBookCategory.MISC;
                if (serializer instanceof SimpleCraftingRecipeSerializer<?> simple) recipes.put(id, simple.create(category));
            });
        }
    }

    /** The first crafting recipe that fits the grid and matches it. */
    public Optional<CraftingRecipe> getRecipeFor(CraftingInput input, Level level) {
        return recipes.values().stream()
                .filter(recipe -> recipe.canCraftInDimensions(input.width(), input.height()) && recipe.matches(input, level)).findFirst();
    }
}
