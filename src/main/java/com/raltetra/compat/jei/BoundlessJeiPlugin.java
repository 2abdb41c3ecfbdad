/*
 * Adds a JEI information page for the ancient strange tales item, made of seven translated lines;
 * nothing is added while that item's registry entry is unbound.
 */
package com.raltetra.compat.jei;

import com.raltetra.registry.ModRegistry;

import java.util.stream.IntStream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

@JeiPlugin
public final class BoundlessJeiPlugin implements IModPlugin {
    @Override
    public ResourceLocation getPluginUid() {
        return ResourceLocation.fromNamespaceAndPath("the_long_travail", "boundless_items");
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        if (!ModRegistry.ANCIENT_STRANGE_TALES.isBound()) return;
        // range(0, 7) yields indices 0 to 6, giving keys details.0 through details.6. An eighth
        // line needs the bound raised to 8 and a details.7 translation.
        registration.addItemStackInfo(new ItemStack(ModRegistry.ANCIENT_STRANGE_TALES.get()),
                IntStream.range(0, 7)
                        .mapToObj(i -> Component.translatable(
                                "jei.the_long_travail.ancient_strange_tales.details." + i))
                        .toArray(Component[]::new));
    }
}
