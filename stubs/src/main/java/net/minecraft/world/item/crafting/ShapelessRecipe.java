// Stand-in for Minecraft's ShapelessRecipe: a crafting recipe whose ingredients may lie anywhere in the grid.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    final String group;
    final CraftingBookCategory category;
    final ItemStack result;
    final NonNullList<Ingredient> ingredients;

    public ShapelessRecipe(String group, CraftingBookCategory category, ItemStack result, NonNullList<Ingredient> ingredients) {
        this.group = group;
        this.category = category;
        this.result = result;
        this.ingredients = ingredients;
    }

    public String getGroup() { return group; }

    @Override
    public CraftingBookCategory category() { return category; }

    public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }

    public NonNullList<Ingredient> getIngredients() { return ingredients; }

    /** As many items as ingredients, each item taken by a different ingredient. */
    @Override
    public boolean matches(CraftingInput input, Level level) {
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) if (!input.getItem(i).isEmpty()) items.add(input.getItem(i));
        return items.size() == ingredients.size() && assign(items, 0, new boolean[items.size()]);
    }

    private boolean assign(List<ItemStack> items, int ingredient, boolean[] used) {
        if (ingredient == ingredients.size()) return true;
        for (int i = 0; i < items.size(); i++) {
            if (used[i] || !ingredients.get(ingredient).test(items.get(i))) continue;
            used[i] = true;
            if (assign(items, ingredient + 1, used)) return true;
            used[i] = false;
        }
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) { return result.copy(); }

    @Override
    public boolean canCraftInDimensions(int width, int height) { return width * height >= ingredients.size(); }

    @Override
    public RecipeSerializer<?> getSerializer() { return RecipeSerializer.SHAPELESS_RECIPE; }

    /** Reads "group", "category", "ingredients" (a list of ingredients) and "result" ({"id", "count"}). */
    public static class Serializer implements RecipeSerializer<ShapelessRecipe> {
        private static final MapCodec<ShapelessRecipe> CODEC = object -> {
            if (!object.has("ingredients") || !object.has("result")) return DataResult.error(() -> "A shapeless recipe needs ingredients and a result");
            NonNullList<Ingredient> ingredients = NonNullList.create();
            for (JsonElement json : object.getAsJsonArray("ingredients")) {
                // Each ingredient is read as Ingredient.CODEC_NONEMPTY reads it.
                DataResult<Ingredient> ingredient = Ingredient.CODEC_NONEMPTY.parse(json);
                if (ingredient.error().isPresent()) return DataResult.error(() -> ingredient.error().get());
                ingredients.add(ingredient.getOrThrow());
            }
            if (ingredients.isEmpty() || ingredients.size() > 9) return DataResult.error(() -> "A shapeless recipe takes 1 to 9 ingredients");
            JsonObject result = object.getAsJsonObject("result");
            // Only the result's id and count are read, so any components it names are dropped,
            // unlike Minecraft, whose result codec reads the whole stack; an unknown category name
            // throws from valueOf here instead of giving an error result.
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(result.get("id").getAsString())),
                    result.has("count") ? result.get("count").getAsInt() : 1);
            return DataResult.success(new ShapelessRecipe(object.has("group") ? object.get("group").getAsString() : "",
                    object.has("category") ? CraftingBookCategory.valueOf(object.get("category").getAsString().toUpperCase(Locale.ROOT))
                            : CraftingBookCategory.MISC, stack, ingredients));
        };
        public static final StreamCodec<RegistryFriendlyByteBuf, ShapelessRecipe> STREAM_CODEC = StreamCodec.of((buffer, recipe) -> {
            buffer.writeUtf(recipe.group);
            buffer.writeEnum(recipe.category);
            buffer.writeVarInt(recipe.ingredients.size());
            for (Ingredient ingredient : recipe.ingredients) Ingredient.CONTENTS_STREAM_CODEC.encode(buffer, ingredient);
            // Only the result's item id and count are sent, so its components are lost, unlike
            // Minecraft, which sends the full stack.
            buffer.writeResourceLocation(BuiltInRegistries.ITEM.getKey(recipe.result.getItem()));
            buffer.writeVarInt(recipe.result.getCount());
        }, buffer -> {
            String group = buffer.readUtf();
            CraftingBookCategory category = buffer.readEnum(CraftingBookCategory.class);
            NonNullList<Ingredient> ingredients = NonNullList.create();
            for (int count = buffer.readVarInt(); count > 0; count--) ingredients.add(Ingredient.CONTENTS_STREAM_CODEC.decode(buffer));
            return new ShapelessRecipe(group, category, new ItemStack(BuiltInRegistries.ITEM.get(buffer.readResourceLocation()), buffer.readVarInt()), ingredients);
        });

        @Override
        public MapCodec<ShapelessRecipe> codec() { return CODEC; }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ShapelessRecipe> streamCodec() { return STREAM_CODEC; }
    }
}
