/*
 * A smithing recipe that makes the sea bottle from a water potion template, a heart of the sea
 * base and a boundless essence addition. It has no fields, so its serializer's codecs are unit
 * codecs built on one shared instance and carry no recipe data. Both `matches` and `isIncomplete`
 * depend on whether the `SEA_IN_A_BOTTLE` registry entry is bound.
 */
package com.raltetra.abyss;

import com.mojang.serialization.MapCodec;
import com.raltetra.registry.ModRegistry;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class SeaBottleRecipe
        implements SmithingRecipe {

    @Override
    public boolean matches(
            SmithingRecipeInput grid,
            Level level) {
        // Slot 0 is the template, 1 the base and 2 the addition. While the item entry is unbound,
        // nothing matches.
        return ModRegistry.SEA_IN_A_BOTTLE
                .isBound()
                && isTemplateIngredient(
                grid.getItem(0))
                && isBaseIngredient(
                grid.getItem(1))
                && isAdditionIngredient(
                grid.getItem(2));
    }

    public boolean isTemplateIngredient(
            ItemStack stack) {
        // Only the `Items.POTION` item whose potion equals water passes. A stack without contents
        // falls back to `EMPTY`, which has no potion and fails.
        return stack.is(Items.POTION)
                && stack.getOrDefault(
                DataComponents.POTION_CONTENTS,
                PotionContents.EMPTY)
                .potion()
                .filter(Potions.WATER::equals)
                .isPresent();
    }

    public boolean isBaseIngredient(
            ItemStack stack) {
        return stack.is(Items.HEART_OF_THE_SEA);
    }

    public boolean isAdditionIngredient(
            ItemStack stack) {
        // The addition is matched by its registry id, the_long_travail:boundless_essence, rather
        // than through `ModRegistry`.
        return BuiltInRegistries.ITEM
                .getKey(stack.getItem())
                .equals(ResourceLocation
                        .fromNamespaceAndPath(
                                "the_long_travail",
                                "boundless_essence"));
    }

    @Override
    public ItemStack assemble(
            SmithingRecipeInput grid,
            HolderLookup.Provider access) {
        // The output ignores the inputs, so no components carry over from the grid.
        return getResultItem(access).copy();
    }

    public ItemStack getResultItem(
            HolderLookup.Provider access) {
        // Returns `EMPTY` while the item entry is unbound, and otherwise a fresh one-item stack.
        return ModRegistry.SEA_IN_A_BOTTLE
                .isBound()
                ? new ItemStack((ItemLike) ModRegistry
                .SEA_IN_A_BOTTLE.get())
                : ItemStack.EMPTY;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRegistry.SEA_BOTTLE_RECIPE.get();
    }

    @Override
    public boolean isIncomplete() {
        // Marks the recipe incomplete for as long as the result item cannot be resolved.
        return !ModRegistry.SEA_IN_A_BOTTLE
                .isBound();
    }

    public static final class Serializer
            implements RecipeSerializer<SeaBottleRecipe> {
        /**
         * The single instance both codecs hand back, since the recipe holds no state to encode.
         */
        private static final SeaBottleRecipe
                INSTANCE =
                new SeaBottleRecipe();

        @Override
        public MapCodec<SeaBottleRecipe> codec() {
            return MapCodec.unit(INSTANCE);
        }

        @Override
        public StreamCodec<
                RegistryFriendlyByteBuf,
                SeaBottleRecipe> streamCodec() {
            return StreamCodec.unit(INSTANCE);
        }
    }
}
