/*
 * Wraps ItemStack.getHoverName so each hover name is first built normally, then handed with its
 * stack to AffixNameStyle.decorate whenever the apotheosis mod is loaded.
 */
package com.raltetra.compat.mixin.apotheosis;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.raltetra.compat.apotheosis.AffixNameStyle;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

import org.spongepowered.asm.mixin.Mixin;

/** Restyle item hover names through {@link AffixNameStyle} when Apotheosis is loaded. */
@Mixin(value = ItemStack.class, priority = 400)
public abstract class AffixNameMixin {

    @WrapMethod(method = "getHoverName")
    private Component travail$affixName(Operation<Component> original) {
        // The unwrapped name is computed before the mod check, so both branches start from the
        // same base name.
        Component name = original.call();
        return ModList.get().isLoaded("apotheosis")
                ? AffixNameStyle.decorate((ItemStack) (Object) this, name)
                : name;
    }
}
