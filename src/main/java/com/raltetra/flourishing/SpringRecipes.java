/*
 * Crafting for crowns whose flower list is stored through `FlowerData`. `Crown` is a shaped recipe
 * that makes a one-flower crown and matches only while its flower is craftable and enabled.
 * `Change` takes a crown plus exactly one other item. A flower adds up to three distinct flowers,
 * while a water bucket cuts the crown back to its first flower and leaves an empty bucket behind.
 * `CrownSerializer` reads shaped recipe data plus a flower id.
 */
package com.raltetra.flourishing;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.raltetra.config.FlourishingItemsConfig;
import com.raltetra.registry.ModRegistry;
import com.raltetra.registry.RegisteredItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

public final class SpringRecipes {
    /**
     * Returns an empty stack while the crown item is unbound.
     */
    public static ItemStack crown(Flower flower) {
        if (!ModRegistry.SPRING_CORNER.isBound())
            return ItemStack.EMPTY;
        var stack = new ItemStack(ModRegistry.SPRING_CORNER.get());
        FlowerData.write(stack, List.of(flower));
        return stack;
    }

    /**
     * The client checks `shownEnabled`, while the server reads the `ENABLED` config entry for the
     * flower.
     */
    private static boolean enabled(Flower flower, Level level) {
        return flower.craftable() && (level.isClientSide
                ? FlourishingItemsConfig.shownEnabled(flower)
                : FlourishingItemsConfig.ENABLED.get(flower).get());
    }

    public static final class Crown extends ShapedRecipe {
        public final Flower flower;

        public Crown(ShapedRecipe recipe, Flower flower) {
            // The result stack is built once here, so the crown item must be bound by then or the
            // recipe yields an empty stack.
            super(recipe.getGroup(), recipe.category(), recipe.pattern, crown(flower), recipe.showNotification());
            this.flower = flower;
        }

        @Override
        public boolean matches(CraftingInput input, Level level) {
            return enabled(flower, level) && super.matches(input, level);
        }

        @Override
        public RecipeSerializer<?> getSerializer() {
            return ModRegistry.SPRING_CROWN_RECIPE.get();
        }
    }

    public static final class CrownSerializer implements RecipeSerializer<Crown> {
        /**
         * Ids are parsed with `Flower.parse`, and an unknown id becomes a `DataResult` error that
         * fails the recipe load. Encoding writes `flower.id`.
         */
        private static final Codec<Flower> FLOWER = Codec.STRING.comapFlatMap(
                id -> Optional.ofNullable(Flower.parse(id))
                        .<DataResult<Flower>>map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown crown flower: " + id)),
                flower -> flower.id);
        /**
         * A `Crown` is itself a `ShapedRecipe`, so the shaped codec reads and writes the same map,
         * with `flower` as one more field.
         */
        private static final MapCodec<Crown> CODEC = RecordCodecBuilder
                .mapCodec(instance -> instance.group(
                        ShapedRecipe.Serializer.CODEC.forGetter(recipe -> recipe),
                        FLOWER.fieldOf("flower").forGetter(recipe -> recipe.flower))
                        .apply(instance, Crown::new));
        private static final StreamCodec<RegistryFriendlyByteBuf, Crown> STREAM_CODEC = StreamCodec.of(
                (buffer, recipe) -> {
                    // The enum ordinal is written before the shaped data, so decoding must read
                    // them in the same order, and both sides need the same `Flower` ordering.
                    buffer.writeEnum(recipe.flower);
                    ShapedRecipe.Serializer.STREAM_CODEC.encode(buffer, recipe);
                },
                buffer -> {
                    Flower flower = buffer.readEnum(Flower.class);
                    return new Crown(ShapedRecipe.Serializer.STREAM_CODEC.decode(buffer), flower);
                });

        @Override
        public MapCodec<Crown> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, Crown> streamCodec() {
            return STREAM_CODEC;
        }
    }

    public static final class Change extends CustomRecipe {
        public Change(CraftingBookCategory category) {
            super(category);
        }

        private record Input(ItemStack crown, Flower flower, boolean wash) {
        }

        /**
         * Returns null for a second crown, an unknown item, or anything other than exactly one
         * crown plus exactly one other item. For example, crown plus poppy gives a non-wash input,
         * while crown, bucket and flower count two others and give null.
         */
        private Input input(CraftingInput input) {
            ItemStack crown = ItemStack.EMPTY;
            Flower flower = null;
            boolean wash = false;
            int others = 0;
            for (int slot = 0; slot < input.size(); slot++) {
                var item = input.getItem(slot);
                if (item.isEmpty())
                    continue;
                if (RegisteredItems.is(item, ModRegistry.SPRING_CORNER)) {
                    if (!crown.isEmpty())
                        return null;
                    crown = item;
                } else {
                    others++;
                    if (item.is(Items.WATER_BUCKET)) {
                        wash = true;
                    } else {
                        flower = Flower.of(item);
                        if (flower == null)
                            return null;
                    }
                }
            }
            return crown.isEmpty() || others != 1 ? null : new Input(crown, flower, wash);
        }

        @Override
        public boolean matches(CraftingInput input, Level level) {
            var parsed = input(input);
            if (parsed == null)
                return false;
            var flowers = FlowerData.read(parsed.crown);
            // Washing needs more than one flower. Adding needs an enabled flower, fewer than three
            // flowers already, and no duplicate.
            return parsed.wash
                    ? flowers.size() > 1
                    : enabled(parsed.flower, level) && flowers.size() < 3
                            && !flowers.contains(parsed.flower);
        }

        @Override
        public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
            var parsed = input(input);
            if (parsed == null)
                return ItemStack.EMPTY;
            var flowers = FlowerData.read(parsed.crown);
            // The same checks as `matches` are repeated, apart from the enabled check, and any
            // failure returns an empty stack.
            if (parsed.wash && flowers.size() <= 1)
                return ItemStack.EMPTY;
            if (parsed.wash) {
                // Washing keeps only the first flower, copied into a new list.
                flowers = new ArrayList<>(flowers.subList(0, 1));
            } else {
                if (flowers.size() >= 3 || flowers.contains(parsed.flower))
                    return ItemStack.EMPTY;
                flowers.add(parsed.flower);
            }
            // Copying keeps the crown's other data, and the count is forced to one.
            var result = parsed.crown.copy();
            result.setCount(1);
            FlowerData.write(result, flowers);
            return result;
        }

        @Override
        public boolean canCraftInDimensions(int width, int height) {
            // The grid needs at least two slots for a crown and one other item.
            return width * height >= 2;
        }

        @Override
        public RecipeSerializer<?> getSerializer() {
            return ModRegistry.SPRING_CHANGE_RECIPE.get();
        }

        @Override
        public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
            // Only water buckets leave anything behind, an empty bucket; all other slots are used
            // up.
            var remainder = NonNullList.withSize(input.size(), ItemStack.EMPTY);
            for (int slot = 0; slot < input.size(); slot++) {
                if (input.getItem(slot).is(Items.WATER_BUCKET))
                    remainder.set(slot, new ItemStack(Items.BUCKET));
            }
            return remainder;
        }
    }
}
