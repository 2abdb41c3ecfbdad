/*
 * Runs each tracked maid's per-tick accessory upkeep on the server. Health, speed and
 * status-effect adjustments come first. Then, unless time stop freezes the maid, come sun chasing,
 * rain healing and the countdown of the star counters kept in the ledger. The order matters: a
 * frozen maid still gets the first block but skips every timer.
 */
package com.raltetra.compat.maid;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.raltetra.abyss.MidnightLafite;
import com.raltetra.boundless.timestop.TimeStopManager;
import com.raltetra.compat.maidspell.MaidSpellHealth;
import com.raltetra.config.RainConfig;
import com.raltetra.farreach.DonQuixoteState;
import com.raltetra.farreach.SunChaser;
import com.raltetra.flourishing.FloralPassives;
import com.raltetra.registry.ModRegistry;
import com.raltetra.runtime.attributes.GroundSpeed;
import com.raltetra.underworld.Kagotsurube;
import com.raltetra.valley.Phosphophyllite;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;

/** Periodic accessory effects applied to tracked maids. */
final class MaidPeriodicEffects {

    /**
     * Persistent-data key holding the maid's ledger identity UUID.
     */
    private static final String ID = "TravailMaidIdentity";
    private static final ResourceLocation EKI_SPEED = ResourceLocation.fromNamespaceAndPath("the_long_travail", "maid_eki_speed");

    public static void tick(EntityMaid m) {
        float phosphophylliteMaxBefore = m.getMaxHealth();
        Phosphophyllite.tick(m);
        // If Phosphophyllite lowered the max health, MaidSpellHealth clamps the current health to
        // match.
        if (m.getMaxHealth() < phosphophylliteMaxBefore) MaidSpellHealth.clampAfterModifierRemoval(m);
        MidnightLafite.clear(m);
        // Fetching the state here also disarms azrael if its phase or the owner has changed.
        MaidRuntimeState.State s = MaidRuntimeState.state(m);
        DonQuixoteState.tick(m);
        ItemStack crown = MaidAccessoryRules.crown(m);
        FloralPassives.tick(m, crown);
        // Sets the speed modifier to RainConfig.SPEED during the MALICE phase and to 0 otherwise,
        // so leaving that phase removes the boost.
        GroundSpeed.update(m, EKI_SPEED, MaidAccessoryRules.eki(m) == MaidAccessoryRuntime.Phase.MALICE ? RainConfig.SPEED.get() : 0.0);
        // Without the lantern, its combat memory is dropped; with it, blindness, darkness and
        // nausea are stripped every tick.
        if (!MaidAccessoryRules.has(m, ModRegistry.SWORD_AND_LANTERN)) MaidLanternCombat.forget(m);
        else for (Holder<MobEffect> effect : List.of(MobEffects.BLINDNESS, MobEffects.DARKNESS, MobEffects.CONFUSION)) if (m.hasEffect(effect)) m.removeEffect(effect);
        Kagotsurube.refresh(m);
        if (TimeStopManager.frozen(m)) return;
        SunChaser.maintain(m);
        if (MaidAccessoryRules.tokaido(m)) {
            // Counts unfrozen ticks while Tokaido applies and heals HEAL once each time the
            // configured tick count is reached, and only if the maid is hurt. With a 100-tick
            // period it heals on ticks 100, 200 and so on. Losing Tokaido restarts the count.
            if (++s.rainHeal >= RainConfig.ticks(RainConfig.HEAL_SECONDS.get())) {
                s.rainHeal = 0;
                if (m.getHealth() < m.getMaxHealth() && RainConfig.HEAL.get() > 0) m.heal(RainConfig.HEAL.get().floatValue());
            }
        } else s.rainHeal = 0;
        CompoundTag persistent = m.getPersistentData();
        if (!persistent.hasUUID(ID)) return;
        MaidAccessoryLedger cooldownLedger = MaidAccessoryLedger.get(m.getServer());
        // find returns null for maids without a ledger entry, and those maids get no counter
        // changes.
        CompoundTag data = cooldownLedger.find(persistent.getUUID(ID));
        if (data == null) return;
        boolean dirty = false;
        // StarCooldown pauses while the maid's identity is time-stop locked; the two interval
        // counters keep counting down. Each counter stops at zero.
        if (data.getInt("StarCooldown") > 0 && !TimeStopManager.locked(MaidAccess.identity(m))) {
            data.putInt("StarCooldown", data.getInt("StarCooldown") - 1);
            dirty = true;
        }
        if (data.getInt("StarInterval") > 0) {
            data.putInt("StarInterval", data.getInt("StarInterval") - 1);
            dirty = true;
        }
        if (data.getInt("StarReceivedInterval") > 0) {
            data.putInt("StarReceivedInterval", data.getInt("StarReceivedInterval") - 1);
            dirty = true;
        }
        // The ledger is marked dirty only when a value changed, so idle maids cause no save.
        if (dirty) cooldownLedger.setDirty();
    }

    private MaidPeriodicEffects() {
    }
}
