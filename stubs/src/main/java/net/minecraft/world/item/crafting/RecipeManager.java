// Stand-in for Minecraft's RecipeManager: the recipes the loaded mods define in data/<namespace>/recipe/*.json (NeoForge's mod_loaded conditions met).
package net.minecraft.world.item.crafting;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

public class RecipeManager {
    private final Map<ResourceLocation, RecipeHolder<?>> recipes = new LinkedHashMap<>();

    /** Each recipe is read by its "type"'s serializer codec; one that fails to parse is skipped with its error, as in the game. */
    public RecipeManager() {
        for (String namespace : ModList.get().ids()) {
            VanillaRegistries.data(namespace, "recipe", (id, json) -> {
                // NeoForge's load conditions: a recipe whose neoforge:mod_loaded names an absent mod is not loaded.
                if (json.has("neoforge:conditions") && !json.getAsJsonArray("neoforge:conditions").asList().stream().map(condition -> condition.getAsJsonObject())
                        .allMatch(condition -> !condition.get("type").getAsString().equals("neoforge:mod_loaded")
                                || ModList.get().isLoaded(condition.get("modid").getAsString()))) return;
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(json.get("type").getAsString()));
                if (serializer == null) {
                    System.err.println("Parsing error loading recipe " + id + ": unknown type " + json.get("type"));
                    return;
                }
                var result = serializer.codec().decode(json);
                if (result.result().orElse(null) instanceof Recipe<?> recipe) recipes.put(id, new RecipeHolder<>(id, recipe));
                else System.err.println("Parsing error loading recipe " + id + ": " + result.error().orElse("not a recipe"));
            });
        }
    }

    /** The first recipe of the type that fits the grid (crafting) and matches the input. */
    @SuppressWarnings("unchecked")
    public <I, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return recipes.values().stream().filter(holder -> holder.value().getType() == type).map(holder -> (RecipeHolder<T>) holder)
                .filter(holder -> (!(input instanceof CraftingInput grid) || holder.value().canCraftInDimensions(grid.width(), grid.height()))
                        && holder.value().matches(input, level)).findFirst();
    }

    /** What a crafting grid leaves after the matching recipe is taken; with no recipe, the items themselves. */
    public NonNullList<ItemStack> getRemainingItemsFor(RecipeType<CraftingRecipe> type, CraftingInput input, Level level) {
        Optional<RecipeHolder<CraftingRecipe>> recipe = getRecipeFor(type, input, level);
        if (recipe.isPresent()) return recipe.get().value().getRemainingItems(input);
        NonNullList<ItemStack> items = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        for (int i = 0; i < input.size(); i++) items.set(i, input.getItem(i));
        return items;
    }
}
