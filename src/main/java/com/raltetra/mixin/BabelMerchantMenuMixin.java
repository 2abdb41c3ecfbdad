/*
 * Before each click in a merchant menu backed by a Villager, reruns BabelTrades.refresh for the
 * clicking player and updates the trade container. The villager's offers are synced only when
 * refresh reports a change. Nothing runs when the player's level has its f_46443_ flag set.
 */
package com.raltetra.mixin;

import com.raltetra.farreach.BabelTrades;

import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MerchantMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerMenu.class)
public abstract class BabelMerchantMenuMixin {
    @Inject(method = "clicked", at = @At("HEAD"))
    private void travail$validate(int slot, int button, ClickType type, Player player,
            CallbackInfo ci) {
        if (player.m_9236_().f_46443_) {
            return;
        }
        if ((Object) this instanceof MerchantMenu menu
                && menu instanceof BabelMerchantAccess access
                && (Object) access.travail$merchant() instanceof Villager villager) {
            boolean changed = BabelTrades.refresh(villager, player);
            // The container's m_40024_ runs on every qualifying click, changed or not, before
            // vanilla handles the click.
            access.travail$container().m_40024_();
            if (changed) {
                BabelTrades.sync(villager);
            }
        }
    }
}
