// Stand-in for Minecraft's ShapedRecipe: a crafting recipe with a fixed grid and result.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.Locale;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * isIncomplete stays false here, while the game's shaped recipe reports itself incomplete, and
 * hidden from the recipe book, when it has no ingredients or one of them holds no items.
 */
public class ShapedRecipe implements CraftingRecipe {
    /** Package-private in Minecraft; the mod's access transformer (META-INF/accesstransformer.cfg) makes it public. */
    public final ShapedRecipePattern pattern;
    final ItemStack result;
    final String group;
    final CraftingBookCategory category;
    final boolean showNotification;

    public ShapedRecipe(String group, CraftingBookCategory category, ShapedRecipePattern pattern, ItemStack result, boolean showNotification) {
        this.group = group;
        this.category = category;
        this.pattern = pattern;
        this.result = result;
        this.showNotification = showNotification;
    }

    public String getGroup() { return group; }

    @Override
    public CraftingBookCategory category() { return category; }

    public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }

    public boolean showNotification() { return showNotification; }

    @Override
    public boolean matches(CraftingInput input, Level level) { return pattern.matches(input); }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) { return getResultItem(registries).copy(); }

    @Override
    public boolean canCraftInDimensions(int width, int height) { return width >= pattern.width() && height >= pattern.height(); }

    @Override
    public RecipeSerializer<?> getSerializer() { return RecipeSerializer.SHAPED_RECIPE; }

    /** Reads "group", "category", "key", "pattern", "result" ({"id", "count"}) and "show_notification". */
    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        public static final MapCodec<ShapedRecipe> CODEC = object -> ShapedRecipePattern.MAP_CODEC.decode(object).flatMap(pattern -> {
            if (!object.has("result")) return DataResult.error(() -> "A shaped recipe needs a result");
            JsonObject result = object.getAsJsonObject("result");
            ResourceLocation id = ResourceLocation.parse(result.get("id").getAsString());
            if (!BuiltInRegistries.ITEM.containsKey(id)) return DataResult.error(() -> "Unknown item " + id);
            // The result's "components" are ignored here, though the game reads them onto the
            // stack.
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id), result.has("count") ? result.get("count").getAsInt() : 1);
            return DataResult.success(new ShapedRecipe(object.has("group") ? object.get("group").getAsString() : "",
                    object.has("category") ? CraftingBookCategory.valueOf(object.get("category").getAsString().toUpperCase(Locale.ROOT))
                            : CraftingBookCategory.MISC,
                    pattern, stack, !object.has("show_notification") || object.get("show_notification").getAsBoolean()));
        });
        public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> STREAM_CODEC = StreamCodec.of((buffer, recipe) -> {
            buffer.writeUtf(recipe.group);
            buffer.writeEnum(recipe.category);
            ShapedRecipePattern.STREAM_CODEC.encode(buffer, recipe.pattern);
            // Only the result's item and count are sent; the game sends its components too.
            buffer.writeResourceLocation(BuiltInRegistries.ITEM.getKey(recipe.result.getItem()));
            buffer.writeVarInt(recipe.result.getCount());
            buffer.writeBoolean(recipe.showNotification);
        }, buffer -> new ShapedRecipe(buffer.readUtf(), buffer.readEnum(CraftingBookCategory.class), ShapedRecipePattern.STREAM_CODEC.decode(buffer),
                new ItemStack(BuiltInRegistries.ITEM.get(buffer.readResourceLocation()), buffer.readVarInt()), buffer.readBoolean()));

        @Override
        public MapCodec<ShapedRecipe> codec() { return CODEC; }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> streamCodec() { return STREAM_CODEC; }
    }
}
