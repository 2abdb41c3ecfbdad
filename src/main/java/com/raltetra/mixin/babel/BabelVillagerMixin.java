package com.raltetra.mixin.babel;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.raltetra.config.FarReachRelicsConfig;
import com.raltetra.farreach.babel.BabelTrades;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies Babel trade prices to villagers and adjusts their restock rules
 * while the relic is nearby.
 */
@Mixin(Villager.class)
public abstract class BabelVillagerMixin {

    @Shadow
    private long lastRestockGameTime;

    @Shadow
    private int numberOfRestocksToday;

    @Shadow
    private long lastRestockCheckDayTime;

    /**
     * Removes Babel-calculated prices while the villager is saved, then
     * reapplies them for the current trading player.
     */
    @WrapMethod(method = "addAdditionalSaveData")
    private void travail$save(CompoundTag tag, Operation<Void> original) {
        Villager v = (Villager) (Object) this;

        // The offers are saved without Babel prices. The finally block restores them even if
        // saving throws.
        BabelTrades.remove(v);
        try {
            original.call(tag);
        } finally {
            // Restores prices only while someone is trading. Otherwise the next
            // updateSpecialPrices applies them.
            if (v.getTradingPlayer() != null) BabelTrades.refresh(v, v.getTradingPlayer());
        }
    }

    /**
     * Records the restock count of the current day and the time of the last
     * restock in the villager's persistent data so they survive a reload.
     */
    @Inject(method = "restock", at = @At("TAIL"))
    private void travail$recordRestock(CallbackInfo ci) {
        Villager v = (Villager) (Object) this;
        CompoundTag n = v.getPersistentData();
        // A day is 24000 ticks. floorDiv keeps negative day times on the earlier day, so -1 maps
        // to day -1.
        long day = Math.floorDiv(v.level().getDayTime(), 24_000L);
        int count = n.contains("TravailBabelActualDay") && n.getLong("TravailBabelActualDay") == day
            ? n.getInt("TravailBabelActualCount") : 0;
        n.putLong("TravailBabelActualDay", day);
        // Capping before adding stops the count at Integer.MAX_VALUE instead of wrapping negative.
        n.putInt("TravailBabelActualCount", Math.min(Integer.MAX_VALUE - 1, count) + 1);
        n.putLong("TravailBabelActualTime", v.level().getGameTime());
    }

    /**
     * Vanilla special prices are computed on offers free of Babel prices. The TAIL hook then lays
     * Babel prices on top.
     */
    @Inject(method = "updateSpecialPrices", at = @At("HEAD"))
    private void travail$remove(Player p, CallbackInfo ci) {
        BabelTrades.remove((Villager) (Object) this);
    }

    @Inject(method = "updateSpecialPrices", at = @At("TAIL"))
    private void travail$price(Player p, CallbackInfo ci) {
        BabelTrades.refresh((Villager) (Object) this, p);
    }

    @Inject(method = "resetSpecialPrices", at = @At("TAIL"))
    private void travail$reset(CallbackInfo ci) {
        BabelTrades.forget((Villager) (Object) this);
    }

    @Inject(method = "customServerAiStep", at = @At("HEAD"))
    private void travail$refresh(CallbackInfo ci) {
        Villager v = (Villager) (Object) this;
        // Syncs only when refresh reports a change, so offers are not sent every tick.
        if (v.getTradingPlayer() != null && BabelTrades.refresh(v, v.getTradingPlayer()))
            BabelTrades.sync(v);
    }

    @Inject(method = "shouldRestock", at = @At("HEAD"), cancellable = true)
    private void travail$restock(CallbackInfoReturnable<Boolean> cir) {
        Villager v = (Villager) (Object) this;
        CompoundTag n = v.getPersistentData();
        long day = Math.floorDiv(v.level().getDayTime(), 24_000L);
        boolean enhanced = BabelTrades.nearby(v);
        // Without the relic nearby the vanilla rules stay, unless this day was
        // already claimed by Babel.
        if (!enhanced && (!n.contains("TravailBabelRestockDay") || n.getLong("TravailBabelRestockDay") != day))
            return;

        // The first check of a new day claims it for Babel. The vanilla count resets if its last
        // check fell on another day, so stale restocks are not counted.
        if (!n.contains("TravailBabelRestockDay") || n.getLong("TravailBabelRestockDay") != day) {
            if (Math.floorDiv(this.lastRestockCheckDayTime, 24_000L) != day)
                this.numberOfRestocksToday = 0;
            n.putLong("TravailBabelRestockDay", day);
        }
        // Kept current so vanilla's own day-change reset does not fire again later the same day.
        this.lastRestockCheckDayTime = v.level().getDayTime();

        // Use the higher of the vanilla and the recorded restock count of this
        // day, and the later of the two last restock times.
        int actualCount = n.contains("TravailBabelActualDay")
            && n.getLong("TravailBabelActualDay") == day
            ? n.getInt("TravailBabelActualCount") : 0;
        int count = Math.max(this.numberOfRestocksToday, actualCount);
        long last = n.contains("TravailBabelActualTime")
            ? Math.max(this.lastRestockGameTime, n.getLong("TravailBabelActualTime"))
            : this.lastRestockGameTime;
        // Without the relic nearby, vanilla's limit and interval apply.
        int limit = enhanced ? (int) FarReachRelicsConfig.value("babel.restocksPerDay") : 2;
        long interval = enhanced
            ? FarReachRelicsConfig.ticks("babel.restockSeconds")
            : 2400L;

        // Example: limit 3, count 2, last 1000, now 3400, interval 2400 allows a restock. This
        // holds only if some offer needs one.
        cir.setReturnValue(count < limit
            && v.level().getGameTime() - last >= interval
            && v.getOffers().stream().anyMatch(o -> o.needsRestock()));
    }
}
