/*
 * Lifts the anvil's 40-level limit for a player whose worn diary holds the Underworld witness;
 * every other player keeps the original 40.
 */
package com.raltetra.mixin.anvil;

import com.raltetra.TravailAspect;
import com.raltetra.equipment.TravailCurios;
import com.raltetra.journey.LongTravailData;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(AnvilMenu.class)
public abstract class AnvilLevelLimitMixin {
    /**
     * Every literal 40 in createResult passes through here, not only the first one.
     */
    @ModifyConstant(
            method = "createResult",
            constant = @Constant(intValue = 40)
    )
    private int ralteTra$allowExpensiveOperations(int original) {
        Player player = ((ItemCombinerMenuAccessor) this).ralteTra$getPlayer();
        ItemStack stack = TravailCurios.stack(player);
        // An empty stack means no diary is worn, so there is no witness. Integer.MAX_VALUE means
        // no cost reaches the limit.
        return !stack.isEmpty() && LongTravailData.hasWitness(stack, TravailAspect.UNDERWORLD)
                ? Integer.MAX_VALUE : original;
    }
}
