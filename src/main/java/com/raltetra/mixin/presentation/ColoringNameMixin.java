/*
 * Wraps ItemStack.getHoverName so that the name the original method builds is passed, together
 * with the stack, through NameColoring.decorate, and the decorated result is returned.
 */
package com.raltetra.mixin.presentation;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.raltetra.item.NameColoring;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Decorates every item stack's hover name with its naming color.
 */
@Mixin(value = ItemStack.class, priority = 300)
public abstract class ColoringNameMixin
{
    /**
     * Priority 300 is below the default of 1000, so this mixin is applied before default-priority
     * mixins on ItemStack.
     */
    @WrapMethod(method = "getHoverName")
    private Component travail$coloringName(Operation<Component> original)
    {
        return NameColoring.decorate((ItemStack) (Object) this, original.call());
    }
}
