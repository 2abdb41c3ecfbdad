// Stand-in for Minecraft's SimpleCraftingRecipeSerializer: a custom recipe read from its "category" alone.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.Locale;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final MapCodec<T> codec;
    private final StreamCodec<RegistryFriendlyByteBuf, T> streamCodec;

    public SimpleCraftingRecipeSerializer(Factory<T> constructor) {
        // An unknown "category" name makes valueOf throw here, whereas Minecraft's codec reports a
        // decoding error instead of throwing.
        codec = object -> DataResult.success(constructor.create(object.has("category")
                ? CraftingBookCategory.valueOf(object.get("category").getAsString().toUpperCase(Locale.ROOT)) : CraftingBookCategory.MISC));
        streamCodec = StreamCodec.of((buffer, recipe) -> buffer.writeEnum(recipe.category()),
                buffer -> constructor.create(buffer.readEnum(CraftingBookCategory.class)));
    }

    @Override
    public MapCodec<T> codec() { return codec; }

    @Override
    public StreamCodec<RegistryFriendlyByteBuf, T> streamCodec() { return streamCodec; }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T create(CraftingBookCategory category);
    }
}
