// Stand-in for NeoForge's IItemExtension: only what this mod calls (the item's say over its damage and food).
package net.neoforged.neoforge.common.extensions;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;

public interface IItemExtension {
    /** NeoForge's default: the damage component, clamped to the item's durability. */
    default void setDamage(ItemStack stack, int damage) {
        stack.set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, stack.getMaxDamage())));
    }

    default FoodProperties getFoodProperties(ItemStack stack, LivingEntity entity) {
        return stack.get(DataComponents.FOOD);
    }

    /** NeoForge's default: an item does not fly; the elytra's own item says otherwise. */
    default boolean canElytraFly(ItemStack stack, LivingEntity entity) { return false; }

    /** NeoForge's default: no flight goes on; the elytra wears and answers true. */
    default boolean elytraFlightTick(ItemStack stack, LivingEntity entity, int flightTicks) { return false; }
}
