/*
 * Adds a JEI category showing two example uses of the perfect fluid item: one on a stackable
 * diamond and one on an unstackable diamond sword. All three registration hooks return early while
 * the fluid's registry entry is unbound, so the category, its two recipes and its catalyst are not
 * registered in that case. Category builds its slots from the Example flag, draws an arrow between
 * the inputs and the output, and adds a translated explanation whose key also follows the flag.
 */
package com.raltetra.compat.jei;

import com.raltetra.registry.ModRegistry;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

@JeiPlugin
public final class AbyssJeiPlugin implements IModPlugin {
    /**
     * This one flag drives every layout choice: the target item, the output count, the extra slot
     * and the text key.
     */
    private record Example(boolean stackable) {}

    /**
     * Shared by registerRecipes, registerRecipeCatalysts and Category.getRecipeType, which ties
     * the two examples and the catalyst to this category.
     */
    private static final RecipeType<Example> TYPE = RecipeType.create(
            "the_long_travail", "perfect_fluid_examples", Example.class);

    @Override
    public ResourceLocation getPluginUid() {
        return ResourceLocation.fromNamespaceAndPath("the_long_travail", "abyss_items");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration r) {
        // Without this guard, getIcon and setRecipe would call get() on the holder while it is
        // unbound.
        if (!ModRegistry.PERFECT_FLUID.isBound()) return;
        r.addRecipeCategories(new Category(r.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration r) {
        if (!ModRegistry.PERFECT_FLUID.isBound()) return;
        r.addRecipes(TYPE, List.of(new Example(true), new Example(false)));
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration r) {
        if (!ModRegistry.PERFECT_FLUID.isBound()) return;
        r.addRecipeCatalyst(new ItemStack(ModRegistry.PERFECT_FLUID.get()), TYPE);
    }

    private static final class Category implements IRecipeCategory<Example> {

        private final IGuiHelper gui;

        Category(IGuiHelper gui) {
            this.gui = gui;
        }

        @Override
        public RecipeType<Example> getRecipeType() {
            return TYPE;
        }

        @Override
        public Component getTitle() {
            return Component.translatable("jei.the_long_travail.perfect_fluid.title");
        }

        @Override
        public IDrawable getIcon() {
            return gui.createDrawableItemStack(new ItemStack(ModRegistry.PERFECT_FLUID.get()));
        }

        @Override
        public int getWidth() {
            // This matches the 166 text width passed in createRecipeExtras, so the explanation
            // spans the whole category.
            return 166;
        }

        @Override
        public int getHeight() {
            return 112;
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder b, Example example, IFocusGroup focus) {
            // true gives a diamond and false gives a diamond sword; the same target fills the
            // second input slot.
            ItemStack target = new ItemStack(example.stackable()
                    ? Items.DIAMOND
                    : Items.DIAMOND_SWORD);

            b.addInputSlot(4, 3)
                    .addItemStack(new ItemStack(ModRegistry.PERFECT_FLUID.get()))
                    .setStandardSlotBackground();

            b.addInputSlot(26, 3)
                    .addItemStack(target)
                    .setStandardSlotBackground();

            // Copying means setting the count does not touch the stack already handed to the
            // second input slot.
            ItemStack output = target.copy();
            // The stackable example shows 2 diamonds as output. The unstackable one shows 1 sword,
            // and its second sword goes in the render-only slot below.
            output.setCount(example.stackable() ? 2 : 1);
            b.addOutputSlot(106, 3)
                    .addItemStack(output)
                    .setOutputSlotBackground();

            if (!example.stackable()) {
                // At x 140, beside the output at x 106, this makes the result read as two separate
                // swords. It is only added for the unstackable case.
                b.addSlot(RecipeIngredientRole.RENDER_ONLY, 140, 3)
                        .addItemStack(target.copy())
                        .setStandardSlotBackground();
            }
        }

        @Override
        public void draw(Example recipe, IRecipeSlotsView slots, GuiGraphics graphics,
                double mouseX, double mouseY) {
            // The arrow at x 65 sits between the second input (x 26) and the output (x 106), on
            // the slots' row at y 3.
            gui.getRecipeArrow().draw(graphics, 65, 3);
        }

        @Override
        public void createRecipeExtras(IRecipeExtrasBuilder b, Example example, IFocusGroup focus) {
            // The key ends in stackable or unstackable. The text box is 166 by 84, placed at y 29
            // below the slot row.
            b.addText(Component.translatable("jei.the_long_travail.perfect_fluid."
                    + (example.stackable() ? "stackable" : "unstackable")), 166, 84)
                    .setPosition(0, 29);
        }
    }
}
