/*
 * Wraps a shaped recipe, keeping its pattern and result, and adds a source ingredient plus a
 * repair flag. Assembly builds the base result, then copies the component patch from the first
 * non-empty grid stack in index order that matches the source. If repair is set, it then resets
 * durability to zero. With no match the craft yields an empty stack. The serializer reads the
 * shaped recipe's own fields plus a required non-empty nbt_source and an optional repair
 * defaulting to false, in both the map codec and the network stream codec.
 */
package com.raltetra.valley;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.raltetra.registry.ModRegistry;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;

/**
 * Shaped recipe that carries data from a chosen source ingredient's stack onto the
 * result: the first grid stack matching {@link #nbtSource} donates its component
 * patch via {@link ItemStack#applyComponents}, optionally resetting durability.
 */
public final class NbtInheritingShapedRecipe extends ShapedRecipe {
    private final Ingredient nbtSource;
    private final boolean repair;

    public NbtInheritingShapedRecipe(ShapedRecipe base, Ingredient nbtSource, boolean repair) {
        // Copies the base's group, category, pattern, result and notification flag; the result is
        // read with an empty registry access.
        super(base.getGroup(), base.category(), base.pattern,
                base.getResultItem(RegistryAccess.EMPTY), base.showNotification());
        this.nbtSource = nbtSource;
        this.repair = repair;
    }

    @Override
    public ItemStack assemble(CraftingInput grid, HolderLookup.Provider access) {
        ItemStack result = super.assemble(grid, access);
        // Example: matching stacks at slots 1 and 4 mean slot 1 donates its components.
        for (int i = 0; i < grid.size(); i++) {
            ItemStack source = grid.getItem(i);
            if (!source.isEmpty() && nbtSource.test(source)) {
                // The source's patch is layered on the result, so its components override the
                // result's own.
                result.applyComponents(source.getComponentsPatch());
                // Runs after the copy, so a damage value carried over from the source is reset to
                // 0.
                if (repair) result.setDamageValue(0);
                return result;
            }
        }
        // No matching stack yields an empty result.
        return ItemStack.EMPTY;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRegistry.TREMOR_RECIPE.get();
    }

    public static final class Serializer implements RecipeSerializer<NbtInheritingShapedRecipe> {
        /**
         * The shaped codec's getter returns the recipe itself, since this class is a ShapedRecipe;
         * the decoded parts feed the three-argument constructor.
         */
        private static final MapCodec<NbtInheritingShapedRecipe> CODEC = RecordCodecBuilder
                .mapCodec(instance -> instance.group(
                        ShapedRecipe.Serializer.CODEC.forGetter(recipe -> recipe),
                        Ingredient.CODEC_NONEMPTY.fieldOf("nbt_source")
                                .forGetter(recipe -> recipe.nbtSource),
                        Codec.BOOL.optionalFieldOf("repair", false)
                                .forGetter(recipe -> recipe.repair))
                        .apply(instance, NbtInheritingShapedRecipe::new));
        /**
         * Writes the shaped recipe, then the ingredient, then the flag; reading uses the same
         * order.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, NbtInheritingShapedRecipe> STREAM_CODEC = StreamCodec
                .composite(ShapedRecipe.Serializer.STREAM_CODEC, recipe -> recipe,
                        Ingredient.CONTENTS_STREAM_CODEC, recipe -> recipe.nbtSource,
                        ByteBufCodecs.BOOL, recipe -> recipe.repair,
                        NbtInheritingShapedRecipe::new);

        @Override
        public MapCodec<NbtInheritingShapedRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, NbtInheritingShapedRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
