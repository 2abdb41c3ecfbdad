// Stand-in for Minecraft's PotionBrewing: the brewing stand's recipes (here only those added through NeoForge's builder).
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent;

public class PotionBrewing {
    private record Recipe(Ingredient input, Ingredient ingredient, ItemStack output) {}

    private final List<Recipe> recipes;

    private PotionBrewing(List<Recipe> recipes) { this.recipes = List.copyOf(recipes); }

    /** As NeoForge builds it: the builder is handed to RegisterBrewingRecipesEvent before it is built. */
    public static PotionBrewing bootstrap() {
        Builder builder = new Builder();
        NeoForge.EVENT_BUS.post(new RegisterBrewingRecipesEvent(builder));
        return new PotionBrewing(builder.recipes);
    }

    public boolean hasMix(ItemStack input, ItemStack ingredient) {
        return recipes.stream().anyMatch(recipe -> recipe.input().test(input) && recipe.ingredient().test(ingredient));
    }

    /** What the ingredient turns the bottle into; the bottle itself when no recipe takes them. */
    public ItemStack mix(ItemStack ingredient, ItemStack input) {
        return recipes.stream().filter(recipe -> recipe.input().test(input) && recipe.ingredient().test(ingredient))
                .findFirst().map(recipe -> recipe.output().copy()).orElse(input);
    }

    public static class Builder {
        private final List<Recipe> recipes = new ArrayList<>();

        public void addRecipe(Ingredient input, Ingredient ingredient, ItemStack output) {
            recipes.add(new Recipe(input, ingredient, output));
        }
    }
}
