/*
 * Compares a stack or item against a deferred item holder, giving false for an unbound holder
 * instead of calling get().
 */
package com.raltetra.registry;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class RegisteredItems {
   public static boolean is(ItemStack stack, DeferredHolder<Item, Item> item) {
      return item.isBound() && stack.is(item.get());
   }

   public static boolean is(Item value, DeferredHolder<Item, Item> item) {
      // Compares by reference, since each registered item is a single instance.
      return item.isBound() && value == item.get();
   }

   private RegisteredItems() {
   }
}
