// Stand-in for JEI's RecipeIngredientRole: what a slot's ingredient is to its recipe.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT, OUTPUT, CATALYST, RENDER_ONLY
}
