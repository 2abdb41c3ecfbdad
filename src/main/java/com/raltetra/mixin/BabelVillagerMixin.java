/*
 * Layers BabelTrades bookkeeping and a custom restock schedule onto Villager. Babel changes are
 * removed before saving and before special prices are recomputed, then reapplied, and forgotten
 * when special prices reset. Each AI step refreshes them for the m_7962_() player. Restocks are
 * counted per day in persistent data, and shouldRestock applies configured limits when
 * BabelTrades.nearby holds, or defaults otherwise.
 */
package com.raltetra.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.raltetra.config.FarReachRelicsConfig;
import com.raltetra.farreach.BabelTrades;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Villager.class)
public abstract class BabelVillagerMixin {
    @Shadow
    private long f_35363_;
    @Shadow
    private int f_35364_;
    @Shadow
    private long f_35365_;

    @WrapMethod(method = "addAdditionalSaveData")
    private void travail$save(CompoundTag tag, Operation<Void> original) {
        Villager villager = (Villager) (Object) this;
        // Removing first keeps Babel adjustments out of the saved tag. The finally block reapplies
        // them even if saving throws, but only when m_7962_() returns a player.
        BabelTrades.remove(villager);
        try {
            original.call(tag);
        } finally {
            if (villager.m_7962_() != null) {
                BabelTrades.refresh(villager, villager.m_7962_());
            }
        }
    }

    @Inject(method = "restock", at = @At("TAIL"))
    private void travail$recordRestock(CallbackInfo ci) {
        Villager villager = (Villager) (Object) this;
        CompoundTag data = villager.getPersistentData();
        // Day index: for example, 50000 gives day 2, and floorDiv keeps negative times in earlier
        // days.
        long day = Math.floorDiv(villager.m_9236_().m_46468_(), 24000L);
        int count = data.m_128441_("TravailBabelActualDay")
                && data.m_128454_("TravailBabelActualDay") == day
                ? data.m_128451_("TravailBabelActualCount") : 0;
        data.m_128356_("TravailBabelActualDay", day);
        // The count restarts at 0 on a new day. Capping before adding 1 stops it at
        // Integer.MAX_VALUE instead of overflowing.
        data.m_128405_("TravailBabelActualCount", Math.min(Integer.MAX_VALUE - 1, count) + 1);
        data.m_128356_("TravailBabelActualTime", villager.m_9236_().m_46467_());
    }

    /**
     * Removing at HEAD lets vanilla compute special prices from clean offers. The TAIL hook below
     * then reapplies Babel changes on top.
     */
    @Inject(method = "updateSpecialPrices", at = @At("HEAD"))
    private void travail$remove(Player player, CallbackInfo ci) {
        BabelTrades.remove((Villager) (Object) this);
    }

    @Inject(method = "updateSpecialPrices", at = @At("TAIL"))
    private void travail$price(Player player, CallbackInfo ci) {
        BabelTrades.refresh((Villager) (Object) this, player);
    }

    @Inject(method = "resetSpecialPrices", at = @At("TAIL"))
    private void travail$reset(CallbackInfo ci) {
        BabelTrades.forget((Villager) (Object) this);
    }

    @Inject(method = "customServerAiStep", at = @At("HEAD"))
    private void travail$refresh(CallbackInfo ci) {
        Villager villager = (Villager) (Object) this;
        if (villager.m_7962_() != null
                && BabelTrades.refresh(villager, villager.m_7962_())) {
            BabelTrades.sync(villager);
        }
    }

    @Inject(method = "shouldRestock", at = @At("HEAD"), cancellable = true)
    private void travail$restock(CallbackInfoReturnable<Boolean> cir) {
        Villager villager = (Villager) (Object) this;
        CompoundTag data = villager.getPersistentData();
        long day = Math.floorDiv(villager.m_9236_().m_46468_(), 24000L);
        boolean enhanced = BabelTrades.nearby(villager);
        // Vanilla rules apply unless enhanced or a restock day for today is already tracked.
        if (!enhanced
                && (!data.m_128441_("TravailBabelRestockDay")
                || data.m_128454_("TravailBabelRestockDay") != day)) {
            return;
        }
        // On the first tracked check of a day, this records the day. It zeroes f_35364_ unless
        // f_35365_ already falls on today.
        if (!data.m_128441_("TravailBabelRestockDay")
                || data.m_128454_("TravailBabelRestockDay") != day) {
            if (Math.floorDiv(this.f_35365_, 24000L) != day) this.f_35364_ = 0;
            data.m_128356_("TravailBabelRestockDay", day);
        }
        this.f_35365_ = villager.m_9236_().m_46468_();
        int actualCount = data.m_128441_("TravailBabelActualDay")
                && data.m_128454_("TravailBabelActualDay") == day
                ? data.m_128451_("TravailBabelActualCount") : 0;
        // The higher count and the later time of the two sources win, so restocks recorded either
        // way both limit the next one.
        int count = Math.max(this.f_35364_, actualCount);
        long last = data.m_128441_("TravailBabelActualTime")
                ? Math.max(this.f_35363_, data.m_128454_("TravailBabelActualTime"))
                : this.f_35363_;
        // Example, not enhanced but tracked today: limit 2 and interval 2400. With count 1 and
        // 3000 ticks since last, this returns true if any offer's m_45382_() is true.
        int limit = enhanced ? (int) FarReachRelicsConfig.value("babel.restocksPerDay") : 2;
        long interval = enhanced ? FarReachRelicsConfig.ticks("babel.restockSeconds") : 2400L;
        cir.setReturnValue(count < limit
                && villager.m_9236_().m_46467_() - last >= interval
                && villager.m_6616_().stream().anyMatch(offer -> offer.m_45382_()));
    }
}
