// Stand-in for Minecraft's ShapedRecipe: a crafting recipe of a fixed shape.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapedRecipe {
    /** Package-private in Minecraft; a mod's access transformer makes it public (META-INF/accesstransformer.cfg). */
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

    public CraftingBookCategory category() { return category; }

    public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }

    public boolean showNotification() { return showNotification; }

    public boolean matches(CraftingInput input, Level level) { return pattern.matches(input); }

    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) { return getResultItem(registries).copy(); }

    public RecipeSerializer<?> getSerializer() { return Serializer.INSTANCE; }

    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        static final Serializer INSTANCE = new Serializer();
        /** group, category, the pattern and key, result {id, count} and show_notification, at the object's top level. */
        public static final MapCodec<ShapedRecipe> CODEC = object -> new ShapedRecipe(
                object.has("group") ? object.get("group").getAsString() : "",
                object.has("category") ? CraftingBookCategory.valueOf(object.get("category").getAsString().toUpperCase(java.util.Locale.ROOT)) : CraftingBookCategory.MISC,
                ShapedRecipePattern.MAP_CODEC.read(object),
                result(object.getAsJsonObject("result")),
                !object.has("show_notification") || object.get("show_notification").getAsBoolean());
        /** The host syncs no recipes to clients. */
        public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> STREAM_CODEC = StreamCodec.of(
                (buffer, value) -> { throw new UnsupportedOperationException("The stand-in host sends no recipes"); },
                buffer -> { throw new UnsupportedOperationException("The stand-in host sends no recipes"); });

        private static ItemStack result(JsonObject json) {
            ResourceLocation id = ResourceLocation.parse(json.get("id").getAsString());
            if (!BuiltInRegistries.ITEM.containsKey(id)) throw new IllegalArgumentException("Unknown item " + id);
            return new ItemStack(BuiltInRegistries.ITEM.get(id), json.has("count") ? json.get("count").getAsInt() : 1);
        }

        @Override public MapCodec<ShapedRecipe> codec() { return CODEC; }

        @Override public StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> streamCodec() { return STREAM_CODEC; }
    }
}
