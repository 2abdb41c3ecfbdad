package com.raltetra.mixin.anvil;

import com.raltetra.TravailAspect;
import com.raltetra.api.TravailStateApi;
import com.raltetra.config.TravailConfig;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.DataSlot;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * An anvil used under the Underworld Witness costs at most travail.witness.anvilLevelCostCap
 * levels. Kept apart from AnvilLevelLimitMixin, which Apotheosis' own cap lift replaces, so the
 * cap holds with Apotheosis too.
 */
@Mixin(AnvilMenu.class)
public abstract class AnvilCostCapMixin {
    @Shadow @Final private DataSlot cost;

    @Inject(method = "createResult", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/inventory/AnvilMenu;broadcastChanges()V"))
    private void travail$capCost(CallbackInfo ci) {
        Player player = ((ItemCombinerMenuAccessor) this).ralteTra$getPlayer();
        int cap = TravailConfig.UNDERWORLD.underworldAnvilLevelCap().get();
        if (cost.get() > cap && TravailStateApi.witness(player, TravailAspect.UNDERWORLD)) cost.set(cap);
    }
}
