/*
 * Adds a single brewing recipe that turns dragon's breath with an amethyst shard into liquefied
 * abundance. The annotation subscribes the class to the brewing-recipe event.
 */
package com.raltetra.registry;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent;

@EventBusSubscriber(modid = "the_long_travail")
public final class ModBrewing {
   @SubscribeEvent
   public static void setup(RegisterBrewingRecipesEvent event) {
      // Leaves the recipe out when the item holder is unbound, so get() is never called on it.
      if (!ModRegistry.LIQUEFIED_ABUNDANCE.isBound()) {
         return;
      }
      event.getBuilder()
         .addRecipe(
            Ingredient.of(Items.DRAGON_BREATH),
            Ingredient.of(Items.AMETHYST_SHARD),
            new ItemStack(ModRegistry.LIQUEFIED_ABUNDANCE.get())
         );
   }

   private ModBrewing() {
   }
}
