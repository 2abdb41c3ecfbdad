/*
 * Defines a custom crafting ingredient that accepts enchanted books carrying at least one curse.
 * Matching reads the book's stored enchantments and looks for one tagged as a curse. For display,
 * it builds one level-1 book for each curse in the enchantment lookup it was decoded with. The
 * codec holds no data fields and takes that lookup from the registry ops, so decoding needs
 * RegistryOps. register must run on the mod event bus before TYPE can be resolved.
 */
package com.raltetra.underworld;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.crafting.ICustomIngredient;
import net.neoforged.neoforge.common.crafting.IngredientType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Matches any enchanted book that carries at least one curse.
 */
public record CursedBookIngredient(
        HolderGetter<Enchantment> enchantments
) implements ICustomIngredient {
    /**
     * No fields are read from data; the only component is the enchantment getter taken from the
     * RegistryOps used for decoding.
     */
    private static final MapCodec<CursedBookIngredient> CODEC = RecordCodecBuilder.mapCodec(
            instance -> instance.group(RegistryOps.retrieveGetter(Registries.ENCHANTMENT))
                    .apply(instance, CursedBookIngredient::new)
    );

    private static final DeferredRegister<IngredientType<?>> INGREDIENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.INGREDIENT_TYPES, "the_long_travail");
    /**
     * Registered as "cursed_book" in the "the_long_travail" namespace; the supplier resolves only
     * after the deferred register has been attached to a bus.
     */
    private static final Supplier<IngredientType<CursedBookIngredient>> TYPE =
            INGREDIENTS.register("cursed_book", () -> new IngredientType<>(CODEC));

    public static void register(IEventBus bus) {
        INGREDIENTS.register(bus);
    }

    @Override
    public boolean test(ItemStack stack) {
        // A book with both a plain enchantment and a curse matches, because one curse-tagged entry
        // is enough; any item other than an enchanted book fails before its enchantments are read.
        return stack.is(Items.ENCHANTED_BOOK) && EnchantmentHelper.getEnchantmentsForCrafting(stack)
                .keySet()
                .stream()
                .anyMatch(effect -> effect.is(EnchantmentTags.CURSE));
    }

    @Override
    public Stream<ItemStack> getItems() {
        // If the curse tag is missing from the lookup, the Optional is empty and no display items
        // are produced.
        return enchantments.get(EnchantmentTags.CURSE)
                .stream()
                .flatMap(tag -> tag.stream())
                .map(effect -> EnchantedBookItem.createForEnchantment(new EnchantmentInstance(effect, 1)));
    }

    @Override
    public boolean isSimple() {
        // Returning false marks matching as depending on more than the item type, since the stored
        // enchantments decide it.
        return false;
    }

    @Override
    public IngredientType<?> getType() {
        return TYPE.get();
    }
}
