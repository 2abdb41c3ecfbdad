/*
 * Adds a JEI category listing blocks that yield this mod's items: budding amethyst gives the deep
 * valley essence, and poppy and rose bush give the little prince item. Each BlockDrop pairs a
 * block with a lazily resolved result, a translation key and an optional chance key. When a chance
 * key is present, text() reads the chance through TooltipConfigSync.decimal and shows it as a
 * percentage. Category lays out one input and one output slot per drop, with an arrow between them
 * and that text below.
 */
package com.raltetra.compat.jei;

import com.raltetra.TravailAspect;
import com.raltetra.config.BoundlessItemsConfig;
import com.raltetra.network.TooltipConfigSync;
import com.raltetra.registry.ModRegistry;

import java.math.BigDecimal;
import java.util.List;
import java.util.function.Supplier;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

@JeiPlugin
public final class EssenceJeiPlugin implements IModPlugin {
    /**
     * result is a Supplier, so the registry item is fetched only when setRecipe builds the layout,
     * not when the recipe list is created.
     */
    private record BlockDrop(Item block, Supplier<Item> result, String description, String chanceKey) {
        Component text() {
            // A drop with no chance key, such as the amethyst one, uses its translation with no
            // argument.
            if (chanceKey == null) {
                return Component.translatable(description);
            }

            // The lookup key is the chance key prefixed with boundlessItem., passed together with
            // the BoundlessItemsConfig value for the same key.
            double chance = TooltipConfigSync.decimal(
                    "boundlessItem." + chanceKey, BoundlessItemsConfig.get(chanceKey));
            // BigDecimal scaling keeps binary float noise out of the display. 0.05 becomes 5.00,
            // then 5 after stripping; 0.1 becomes 10.0, which strips to 1E+1, and toPlainString
            // turns that into 10.
            String percent = BigDecimal.valueOf(chance)
                    .multiply(BigDecimal.valueOf(100))
                    .stripTrailingZeros()
                    .toPlainString();
            // The percent string fills the translation's single argument.
            return Component.translatable(description, percent);
        }
    }

    private static final RecipeType<BlockDrop> TYPE = RecipeType.create(
            "the_long_travail", "essence_block_drop", BlockDrop.class);

    @Override
    public ResourceLocation getPluginUid() {
        return ResourceLocation.fromNamespaceAndPath("the_long_travail", "essence_sources");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new Category(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Drops with a chanceKey give the little prince item, so they are filtered out while that
        // holder is unbound; the amethyst drop, with a null key, is always kept.
        registration.addRecipes(TYPE, List.of(
                new BlockDrop(Items.BUDDING_AMETHYST,
                        () -> ModRegistry.ESSENCES.get(TravailAspect.DEEP_VALLEY.ordinal()).get(),
                        "jei.the_long_travail.block_drop.description", null),
                new BlockDrop(Items.POPPY, ModRegistry.LITTLE_PRINCE::get,
                        "jei.the_long_travail.block_drop.prince_poppy", "prince.poppyChance"),
                new BlockDrop(Items.ROSE_BUSH, ModRegistry.LITTLE_PRINCE::get,
                        "jei.the_long_travail.block_drop.prince_rose", "prince.roseChance")
        ).stream().filter(drop -> drop.chanceKey() == null || ModRegistry.LITTLE_PRINCE.isBound()).toList());
    }

    private static final class Category implements IRecipeCategory<BlockDrop> {
        private final IGuiHelper gui;

        private Category(IGuiHelper gui) {
            this.gui = gui;
        }

        @Override
        public RecipeType<BlockDrop> getRecipeType() {
            return TYPE;
        }

        @Override
        public Component getTitle() {
            return Component.translatable("jei.the_long_travail.block_drop");
        }

        @Override
        public IDrawable getIcon() {
            // The icon is a vanilla pickaxe, so drawing it does not depend on any of this mod's
            // registry entries.
            return gui.createDrawableItemStack(Items.IRON_PICKAXE.getDefaultInstance());
        }

        @Override
        public int getWidth() {
            return 150;
        }

        @Override
        public int getHeight() {
            return 92;
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, BlockDrop recipe, IFocusGroup focuses) {
            // The input at x 20 and the output at x 106 share row y 2, with the arrow drawn at x
            // 65 between them.
            builder.addInputSlot(20, 2)
                    .addItemStack(recipe.block().getDefaultInstance())
                    .setStandardSlotBackground();
            builder.addOutputSlot(106, 2)
                    .addItemStack(recipe.result().get().getDefaultInstance())
                    .setOutputSlotBackground();
        }

        @Override
        public void draw(BlockDrop recipe, IRecipeSlotsView slots, GuiGraphics graphics,
                double mouseX, double mouseY) {
            gui.getRecipeArrow().draw(graphics, 65, 2);
        }

        @Override
        public void createRecipeExtras(IRecipeExtrasBuilder builder, BlockDrop recipe, IFocusGroup focuses) {
            // text() runs each time extras are built, so the percentage reflects the chance read
            // at that moment; the box spans the full 150 width below the slots.
            builder.addText(recipe.text(), 150, 60).setPosition(0, 29);
        }
    }
}
