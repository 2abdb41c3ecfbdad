// Stand-in for Minecraft's RecipeManager: the crafting recipes the loaded mods define in data/<namespace>/recipe/*.json.
package net.minecraft.world.item.crafting;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

public class RecipeManager {
    private final Map<ResourceLocation, CraftingRecipe> recipes = new LinkedHashMap<>();

    /** Each recipe is read by its "type"'s serializer codec; one that fails to parse is skipped with its error, as in the game. */
    public RecipeManager() {
        for (String namespace : ModList.get().ids()) {
            VanillaRegistries.data(namespace, "recipe", (id, json) -> {
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(json.get("type").getAsString()));
                if (serializer == null) {
                    System.err.println("Parsing error loading recipe " + id + ": unknown type " + json.get("type"));
                    return;
                }
                var result = serializer.codec().decode(json);
                if (result.result().orElse(null) instanceof CraftingRecipe recipe) recipes.put(id, recipe);
                else System.err.println("Parsing error loading recipe " + id + ": " + result.error().orElse("not a crafting recipe"));
            });
        }
    }

    /** The first crafting recipe that fits the grid and matches it. */
    public Optional<CraftingRecipe> getRecipeFor(CraftingInput input, Level level) {
        return recipes.values().stream()
                .filter(recipe -> recipe.canCraftInDimensions(input.width(), input.height()) && recipe.matches(input, level)).findFirst();
    }
}
