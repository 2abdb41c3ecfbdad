/*
 * Filters a villager's saved trade offers during loading, dropping any whose buy, second buy or
 * sell item id is disabled in ItemRegistrationConfig. Each time getOffers returns for a Villager,
 * it also passes the list to four trade helpers in a fixed order. Filtering runs at the head of
 * readAdditionalSaveData, before the vanilla loader reads the tag, so removed offers never become
 * MerchantOffer objects.
 */
package com.raltetra.mixin.flourishing;

import com.raltetra.boundless.BoundlessAcquisition;
import com.raltetra.config.ItemRegistrationConfig;
import com.raltetra.farreach.babel.BabelTrades;
import com.raltetra.flourishing.MistletoeTrades;
import com.raltetra.loot.ArchaeologyTrades;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.trading.MerchantOffers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractVillager.class)
public abstract class MistletoeTradeMixin {
    // Drops saved offers that buy or sell an item whose registration is disabled.
    @Inject(method = "readAdditionalSaveData", at = @At("HEAD"))
    private void travail$registeredOffers(CompoundTag tag, CallbackInfo ci) {
        // Skips all work when no registration is disabled or the tag has no compound Offers entry;
        // 10 is the NBT compound type id.
        if (!ItemRegistrationConfig.anyDisabled() || !tag.contains("Offers", 10)) {
            return;
        }
        CompoundTag offers = tag.getCompound("Offers");
        ListTag recipes = offers.getList("Recipes", 10);
        CompoundTag filtered = null;
        // Walking from the end keeps the remaining indices aligned with the copy; with four
        // recipes, removing index 3 and then 1 leaves the originals at 0 and 2.
        for (int i = recipes.size() - 1; i >= 0; i--) {
            CompoundTag recipe = recipes.getCompound(i);
            if (travail$disabledStack(recipe, "buy") || travail$disabledStack(recipe, "buyB")
                    || travail$disabledStack(recipe, "sell")) {
                // The offers compound is copied only on the first disabled recipe, so the recipes
                // list being iterated is never modified and later removals reuse the copy.
                if (filtered == null) {
                    filtered = offers.copy();
                }
                filtered.getList("Recipes", 10).remove(i);
            }
        }
        if (filtered != null) {
            // The filtered copy replaces Offers in the tag that readAdditionalSaveData goes on to
            // read.
            tag.put("Offers", filtered);
        }
    }

    private static boolean travail$disabledStack(CompoundTag recipe, String side) {
        // Reads the item id under the given side's compound; tryParse returns null instead of
        // throwing on a malformed id.
        return ItemRegistrationConfig.disabled(ResourceLocation.tryParse(recipe.getCompound(side).getString("id")));
    }

    @Inject(method = "getOffers", at = @At("RETURN"))
    private void travail$offers(CallbackInfoReturnable<MerchantOffers> callback) {
        // Only Villager instances get these additions, and each ensure call sees the list as
        // changed by the ones before it.
        if ((Object) this instanceof Villager villager) {
            MistletoeTrades.ensure(villager, callback.getReturnValue());
            BabelTrades.ensure(villager, callback.getReturnValue());
            BoundlessAcquisition.ensure(villager, callback.getReturnValue());
            ArchaeologyTrades.ensure(villager, callback.getReturnValue());
        }
    }
}
