/*
 * A shapeless recipe copied from a decoded vanilla shapeless recipe; its only change is that honey
 * bottles in the grid leave no remainder. The serializer reuses the vanilla shapeless codec and
 * stream codec, wrapping decoded recipes in this class and encoding them unchanged as shapeless
 * recipes.
 */
package com.raltetra.abyss.abundance;

import com.mojang.serialization.MapCodec;
import com.raltetra.registry.ModRegistry;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapelessRecipe;

public final class LiquefiedAbundanceRecipe extends ShapelessRecipe {
    /**
     * The result item is read with an empty registry access and passed on together with the group,
     * category and ingredients.
     */
    public LiquefiedAbundanceRecipe(ShapelessRecipe recipe) { super(recipe.getGroup(), recipe.category(), recipe.getResultItem(RegistryAccess.EMPTY), recipe.getIngredients()); }
    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        NonNullList<ItemStack> remaining = super.getRemainingItems(input);
        // Overrides whatever remainder the superclass assigned to each honey bottle slot with an
        // empty stack.
        for (int i = 0; i < input.size(); i++) if (input.getItem(i).is(Items.HONEY_BOTTLE)) remaining.set(i, ItemStack.EMPTY);
        return remaining;
    }
    @Override
    public RecipeSerializer<?> getSerializer() { return ModRegistry.LIQUEFIED_ABUNDANCE_RECIPE.get(); }

    public static final class Serializer implements RecipeSerializer<LiquefiedAbundanceRecipe> {
        /**
         * Encoding needs no conversion, because this recipe already is a ShapelessRecipe.
         */
        private static final MapCodec<LiquefiedAbundanceRecipe> CODEC = RecipeSerializer.SHAPELESS_RECIPE.codec().xmap(LiquefiedAbundanceRecipe::new, r -> r);
        private static final StreamCodec<RegistryFriendlyByteBuf, LiquefiedAbundanceRecipe> STREAM_CODEC =
                ShapelessRecipe.Serializer.STREAM_CODEC.map(LiquefiedAbundanceRecipe::new, r -> r);
        @Override public MapCodec<LiquefiedAbundanceRecipe> codec() { return CODEC; }
        @Override public StreamCodec<RegistryFriendlyByteBuf, LiquefiedAbundanceRecipe> streamCodec() { return STREAM_CODEC; }
    }
}
