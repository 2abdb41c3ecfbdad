// Stand-in for JEI's PluginLoader: loads the plugins (categories, then recipes, then catalysts) and lays out each recipe as JEI would show it.
package mezz.jei.library.load;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.gui.widgets.ITextWidget;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.item.ItemStack;

public final class PluginLoader implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration {
    public static final PluginLoader INSTANCE = new PluginLoader();
    private final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    private final List<String> info = new ArrayList<>();
    private final IGuiHelper gui = new IGuiHelper() {
        @Override public IDrawable createDrawableItemStack(ItemStack stack) { return (graphics, x, y) -> {}; }

        @Override public IDrawable getRecipeArrow() { return (graphics, x, y) -> {}; }
    };

    /** JEI's (re)load: what the plugins register replaces what an earlier load registered. */
    public void load(List<IModPlugin> plugins) {
        categories.clear();
        recipes.clear();
        catalysts.clear();
        info.clear();
        for (IModPlugin plugin : plugins) plugin.registerCategories(this);
        for (IModPlugin plugin : plugins) plugin.registerRecipes(this);
        for (IModPlugin plugin : plugins) plugin.registerRecipeCatalysts(this);
    }

    @Override public void addRecipeCategories(IRecipeCategory<?>... added) {
        for (IRecipeCategory<?> category : added) categories.put(category.getRecipeType(), category);
    }

    @Override public IJeiHelpers getJeiHelpers() { return () -> gui; }

    @Override public <T> void addRecipes(RecipeType<T> type, List<T> added) {
        if (!categories.containsKey(type)) throw new IllegalStateException("No category for " + type.getUid());
        recipes.computeIfAbsent(type, key -> new ArrayList<>()).addAll(added);
    }

    @Override public void addItemStackInfo(ItemStack stack, Component... pages) {
        StringBuilder text = new StringBuilder("info " + stack + ":");
        for (Component page : pages) text.append(' ').append(page.getString());
        info.add(text.toString());
    }

    @Override public void addRecipeCatalyst(ItemStack ingredient, RecipeType<?>... types) {
        for (RecipeType<?> type : types) catalysts.computeIfAbsent(type, key -> new ArrayList<>()).add(ingredient);
    }

    /** What JEI shows: each category with its catalysts and recipes (slots and texts), then the info pages. */
    public List<String> lines() {
        List<String> lines = new ArrayList<>();
        categories.forEach((type, category) -> {
            lines.add("category " + type.getUid() + ": " + category.getTitle().getString() + " (" + category.getWidth() + "x" + category.getHeight() + ")"
                    + " catalysts " + catalysts.getOrDefault(type, List.of()));
            for (Object recipe : recipes.getOrDefault(type, List.of())) lines.add("  recipe: " + layout(category, recipe));
        });
        lines.addAll(info);
        return lines;
    }

    @SuppressWarnings("unchecked")
    private static <T> String layout(IRecipeCategory<T> category, Object recipe) {
        List<String> parts = new ArrayList<>();
        IRecipeLayoutBuilder builder = (role, x, y) -> new IRecipeSlotBuilder() {
            private final List<ItemStack> stacks = new ArrayList<>();
            { parts.add(""); }
            private final int index = parts.size() - 1;

            @Override public IRecipeSlotBuilder addItemStack(ItemStack stack) {
                stacks.add(stack);
                parts.set(index, role.name().toLowerCase() + " " + stacks);
                return this;
            }

            @Override public IRecipeSlotBuilder setStandardSlotBackground() { return this; }

            @Override public IRecipeSlotBuilder setOutputSlotBackground() { return this; }
        };
        category.setRecipe(builder, (T) recipe, IFocusGroup.EMPTY);
        IRecipeExtrasBuilder extras = (FormattedText text, int width, int height) -> {
            parts.add("text \"" + text.getString() + "\"");
            return new ITextWidget() {
                @Override public ITextWidget setPosition(int x, int y) { return this; }
            };
        };
        category.createRecipeExtras(extras, (T) recipe, IFocusGroup.EMPTY);
        return String.join(", ", parts);
    }
}
