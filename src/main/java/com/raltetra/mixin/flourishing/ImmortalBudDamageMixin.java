/*
 * Overrides the NeoForge setDamage default on every Item, so a stack that ItemDurabilityProtection
 * protects can have its damage lowered or kept but never raised. Unprotected stacks pass through
 * unchanged.
 */
package com.raltetra.mixin.flourishing;

import com.raltetra.item.ItemDurabilityProtection;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.extensions.IItemExtension;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = Item.class, remap = false)
public abstract class ImmortalBudDamageMixin implements IItemExtension {
    @Override
    public void setDamage(ItemStack stack, int damage) {
        if (!ItemDurabilityProtection.protects(stack) || damage <= stack.getDamageValue()) {
            IItemExtension.super.setDamage(stack, damage);
        }
    }
}
