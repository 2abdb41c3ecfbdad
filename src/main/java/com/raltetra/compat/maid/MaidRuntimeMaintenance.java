/*
 * Server tick hook that refreshes and ticks every tracked maid, forgetting removed or dead ones,
 * then runs the actions deferred during that tick. A change to the sea-in-a-bottle extra-slot
 * setting is found by comparing it with the value seen on the last tick.
 */
package com.raltetra.compat.maid;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.raltetra.boundless.LorentzFantasy;
import com.raltetra.config.ThemeItemConfig;

import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Per-tick maintenance and deferred mutations for tracked maids. */
final class MaidRuntimeMaintenance {

    /**
     * This is -1 until the first tick, so any other configured value marks every maid as changed
     * on that tick.
     */
    private static int extraSlots = -1;

    public static void serverTick(ServerTickEvent.Post e) {
        int configured = (int) ThemeItemConfig.get("sea_in_a_bottle.extraSlots");
        boolean slotsChanged = configured != extraSlots;
        extraSlots = configured;
        for (EntityMaid m : MaidRuntimeState.tracked()) {
            if (slotsChanged) MaidSeaBottleSlots.changed(m);
            if (m.isRemoved() || !m.isAlive()) {
                MaidRuntimeState.forget(m);
                continue;
            }
            LorentzFantasy.refresh(m);
            MaidPeriodicEffects.tick(m);
        }
        MaidRuntimeState.drainPending();
    }

    private MaidRuntimeMaintenance() {
    }
}
