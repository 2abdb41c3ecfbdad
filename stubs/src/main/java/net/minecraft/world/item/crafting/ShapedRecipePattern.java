// Stand-in for Minecraft's ShapedRecipePattern: a shaped recipe's grid of ingredients, from "pattern" and "key".
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.mojang.serialization.MapCodec;
import net.minecraft.world.item.ItemStack;

public final class ShapedRecipePattern {
    public static final MapCodec<ShapedRecipePattern> MAP_CODEC = object -> {
        Map<Character, Ingredient> key = new HashMap<>();
        object.getAsJsonObject("key").entrySet().forEach(entry -> key.put(entry.getKey().charAt(0), Ingredient.CODEC_NONEMPTY.read(entry.getValue())));
        List<String> rows = new ArrayList<>();
        for (JsonElement row : object.getAsJsonArray("pattern")) rows.add(row.getAsString());
        int width = rows.getFirst().length();
        List<Ingredient> ingredients = new ArrayList<>();
        for (String row : rows) {
            if (row.length() != width) throw new IllegalArgumentException("Pattern must be rectangular");
            for (char symbol : row.toCharArray()) {
                if (symbol == ' ') ingredients.add(Ingredient.EMPTY);
                else if (key.containsKey(symbol)) ingredients.add(key.get(symbol));
                else throw new IllegalArgumentException("Pattern references symbol '" + symbol + "' but it's not defined in the key");
            }
        }
        return new ShapedRecipePattern(width, rows.size(), ingredients);
    };
    private final int width;
    private final int height;
    private final List<Ingredient> ingredients;

    public ShapedRecipePattern(int width, int height, List<Ingredient> ingredients) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
    }

    public int width() { return width; }

    public int height() { return height; }

    /** The grid holds the pattern at its size, as written or mirrored. */
    public boolean matches(CraftingInput input) {
        if (input.width() != width || input.height() != height) return false;
        return matches(input, false) || matches(input, true);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Ingredient ingredient = ingredients.get((mirrored ? width - x - 1 : x) + y * width);
                ItemStack stack = input.getItem(x, y);
                if (ingredient.isEmpty() ? !stack.isEmpty() : !ingredient.test(stack)) return false;
            }
        }
        return true;
    }
}
