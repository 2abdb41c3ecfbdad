// Stand-in for Minecraft's ShapedRecipePattern: a recipe's grid of ingredients, read from "key" and "pattern" (a space is an empty cell).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ShapedRecipePattern {
    public static final MapCodec<ShapedRecipePattern> MAP_CODEC = ShapedRecipePattern::decode;
    public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipePattern> STREAM_CODEC = StreamCodec.of((buffer, pattern) -> {
        buffer.writeVarInt(pattern.width);
        buffer.writeVarInt(pattern.height);
        for (Ingredient ingredient : pattern.ingredients) Ingredient.CONTENTS_STREAM_CODEC.encode(buffer, ingredient);
    }, buffer -> {
        int width = buffer.readVarInt();
        int height = buffer.readVarInt();
        List<Ingredient> ingredients = new ArrayList<>();
        for (int cell = 0; cell < width * height; cell++) ingredients.add(Ingredient.CONTENTS_STREAM_CODEC.decode(buffer));
        return new ShapedRecipePattern(width, height, ingredients);
    });

    private final int width;
    private final int height;
    private final List<Ingredient> ingredients;

    public ShapedRecipePattern(int width, int height, List<Ingredient> ingredients) {
        this.width = width;
        this.height = height;
        this.ingredients = List.copyOf(ingredients);
    }

    /** Each key is read as Ingredient.CODEC_NONEMPTY reads it. */
    private static DataResult<ShapedRecipePattern> decode(JsonObject object) {
        // The game also refuses an empty pattern, rows or columns past the grid size, a key for
        // the space symbol and keys the pattern never uses; none is checked here.
        if (!object.has("key") || !object.has("pattern")) return DataResult.error(() -> "A shaped recipe needs key and pattern");
        JsonObject key = object.getAsJsonObject("key");
        List<String> rows = object.getAsJsonArray("pattern").asList().stream().map(JsonElement::getAsString).toList();
        int width = rows.isEmpty() ? 0 : rows.getFirst().length();
        List<Ingredient> ingredients = new ArrayList<>();
        for (String row : rows) {
            if (row.length() != width) return DataResult.error(() -> "Pattern rows must be the same width");
            for (char symbol : row.toCharArray()) {
                if (symbol == ' ') ingredients.add(Ingredient.EMPTY);
                else if (key.has(String.valueOf(symbol))) {
                    DataResult<Ingredient> ingredient = Ingredient.CODEC_NONEMPTY.parse(key.get(String.valueOf(symbol)));
                    if (ingredient.result().isEmpty()) return DataResult.error(() -> ingredient.error().orElseThrow());
                    ingredients.add(ingredient.getOrThrow());
                } else return DataResult.error(() -> "Pattern references symbol '" + symbol + "' but it's not defined in the key");
            }
        }
        // Unlike the game, blank rows and columns at the pattern's edges are kept, so such a
        // pattern never matches the trimmed input.
        return DataResult.success(new ShapedRecipePattern(width, rows.size(), ingredients));
    }

    public int width() { return width; }

    public int height() { return height; }

    /** The grid (trimmed to its items, as CraftingInput is) matches cell by cell, as written or mirrored. */
    public boolean matches(CraftingInput input) {
        if (input.width() != width || input.height() != height) return false;
        return matches(input, false) || matches(input, true);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                Ingredient ingredient = ingredients.get((mirrored ? width - 1 - column : column) + row * width);
                if (!ingredient.test(input.getItem(column, row))) return false;
            }
        }
        return true;
    }
}
