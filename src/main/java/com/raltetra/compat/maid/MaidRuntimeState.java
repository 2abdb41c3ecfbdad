/*
 * Holds server-side runtime state for maids and routes their lifecycle events. watch registers a
 * maid on the server. The equipment-change hooks reset per-accessory state, either fully or only
 * for the changed item. state recomputes the azrael phase and the owner each time it is read.
 * Identity UUIDs travel through item transforms so that MaidAccessoryLedger entries follow the
 * maid. PENDING holds actions that MaidRuntimeMaintenance drains after each server tick, and
 * leaving the level, server stop or forget clear the collected state.
 */
package com.raltetra.compat.maid;

import com.github.tartaricacid.touhoulittlemaid.api.event.MaidAndItemTransformEvent;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.raltetra.TravailAspect;
import com.raltetra.farreach.DonQuixoteState;
import com.raltetra.farreach.HorizonTheory;
import com.raltetra.registry.ModRegistry;
import com.raltetra.registry.RegisteredItems;
import com.raltetra.underworld.Kagotsurube;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

final class MaidRuntimeState {

    /**
     * The same persistent-data key that MaidPeriodicEffects reads; it is carried across maid-item
     * transforms.
     */
    private static final String ID = "TravailMaidIdentity";

    /**
     * rainHeal is a tick counter. generation is bumped every time armed is reset.
     */
    static final class State {
        int rainHeal;
        boolean armed;
        /**
         * The last phase seen by state; a different phase disarms and bumps generation.
         */
        MaidAccessoryRuntime.Phase azrael = MaidAccessoryRuntime.Phase.INACTIVE;
        /**
         * The owner UUID at the last state call, used to detect an ownership change.
         */
        UUID owner;
        long generation;
    }

    /**
     * Weak keys let an entry disappear once its maid object is no longer referenced, even without
     * forget.
     */
    private static final Map<EntityMaid, State> STATES = new WeakHashMap<>();
    private static final ArrayDeque<Runnable> PENDING = new ArrayDeque<>();

    public static void watch(EntityMaid m) {
        MaidBaubleSync.watch(m);
        // Only the first server-side watch creates state and triggers a sea-bottle slot update;
        // clients are never tracked.
        if (!m.level().isClientSide && !STATES.containsKey(m)) {
            STATES.put(m, new State());
            MaidSeaBottleSlots.changed(m);
        }
    }

    /**
     * The whole-equipment variant resets every accessory's state, whichever item changed.
     */
    public static void equipmentChanged(EntityMaid m) {
        watch(m);
        MaidSeaBottleSlots.changed(m);
        if (!MaidAccessoryRules.has(m, ModRegistry.HORIZON_THEORY)) HorizonTheory.clear(m);
        DonQuixoteState.forget(m);
        var s = STATES.get(m);
        if (s != null) {
            s.armed = false;
            s.generation++;
        }
        MaidLanternCombat.forget(m);
    }

    public static void equipmentChanged(EntityMaid m, ItemStack changed) {
        watch(m);
        if (RegisteredItems.is(changed, ModRegistry.SEA_IN_A_BOTTLE)) MaidSeaBottleSlots.changed(m);
        if (RegisteredItems.is(changed, ModRegistry.HORIZON_THEORY))
            defer(() -> {
                if (!MaidAccessoryRules.has(m, ModRegistry.HORIZON_THEORY)) HorizonTheory.clear(m);
            });
        if (RegisteredItems.is(changed, ModRegistry.DON_QUIXOTE)) DonQuixoteState.forget(m);
        State s = STATES.get(m);
        if (s != null && RegisteredItems.is(changed, ModRegistry.AZRAEL)) {
            s.armed = false;
            s.generation++;
        }
        if (RegisteredItems.is(changed, ModRegistry.SWORD_AND_LANTERN)) MaidLanternCombat.forget(m);
    }

    // Negative ticks only reads the stored cooldown.
    public static int quixoteCooldown(LivingEntity e, String key, int ticks) {
        // Maps the alternate key name onto the stored one.
        if ("TravailDonQuixoteCooldown".equals(key)) key = "QuixoteCooldown";
        if (e instanceof EntityMaid m) {
            MaidAccessoryLedger store = MaidAccessoryLedger.get(m.getServer());
            // Reads use find, which never creates a ledger entry, so a maid without one returns 0.
            // Writes use entry on the maid's identity. A ticks value of 0 writes 0.
            CompoundTag data = ticks < 0 ? m.getPersistentData().hasUUID(ID) ? store.find(m.getPersistentData().getUUID(ID)) : null : store.entry(MaidAccess.identity(m));
            if (data == null) return 0;
            if (ticks >= 0) {
                data.putInt(key, ticks);
                store.setDirty();
            }
            return data.getInt(key);
        }
        return 0;
    }

    static CompoundTag ledger(EntityMaid m) {
        return MaidAccessoryLedger.get(m.getServer()).entry(MaidAccess.identity(m));
    }

    public static void starCooldown(LivingEntity e, int ticks) {
        // The cast is unchecked, so only maids may be passed.
        EntityMaid m = (EntityMaid) e;
        CompoundTag tag = ledger(m);
        // Can only extend the cooldown: with 40 stored and ticks of 20, the value stays 40.
        tag.putInt("StarCooldown", Math.max(ticks, tag.getInt("StarCooldown")));
        MaidAccessoryLedger.get(m.getServer()).setDirty();
    }

    static State state(EntityMaid m) {
        // watch adds no entry on the client, so this must run on the server or s is null.
        watch(m);
        State s = STATES.get(m);
        var phase = MaidAccessoryRules.has(m, ModRegistry.AZRAEL)
            ? MaidAccessoryRules.phase(m, TravailAspect.DEEP_VALLEY)
            : MaidAccessoryRuntime.Phase.INACTIVE;
        boolean changedOwner = !Objects.equals(s.owner, m.getOwnerUUID());
        if (phase != s.azrael || changedOwner) {
            s.armed = false;
            s.azrael = phase;
            s.owner = m.getOwnerUUID();
            s.generation++;
        }
        // A new owner also clears the lantern combat memory, because friendliness there depends on
        // the owner.
        if (changedOwner) MaidLanternCombat.forget(m);
        return s;
    }

    public static void leave(EntityLeaveLevelEvent e) {
        if (!e.getLevel().isClientSide && e.getEntity() instanceof EntityMaid m) forget(m);
    }

    public static void transformOut(MaidAndItemTransformEvent.ToItem e) {
        if (!e.getMaid().level().isClientSide) e.getData().putUUID(ID, MaidAccess.identity(e.getMaid()));
    }

    public static void transformIn(MaidAndItemTransformEvent.ToMaid e) {
        if (!e.getMaid().level().isClientSide && e.getData().hasUUID(ID)) {
            UUID id = e.getData().getUUID(ID);
            e.getMaid().getPersistentData().putUUID(ID, id);
            // getCompound yields an empty tag when none exists, so the result is put back to make
            // sure the identity lands in the data's ForgeData.
            CompoundTag forge = e.getData().getCompound("ForgeData");
            forge.putUUID(ID, id);
            e.getData().put("ForgeData", forge);
        }
    }

    /**
     * Clears all static state so nothing carries over to the next server start.
     */
    public static void stopped(ServerStoppedEvent e) {
        STATES.clear();
        PENDING.clear();
        MaidSeaBottleSlots.clear();
        MaidLanternCombat.clear();
    }

    static void defer(Runnable action) {
        PENDING.add(action);
    }

    /**
     * Clears every subsystem's per-maid data; removing the STATES entry also stops the maid from
     * being ticked.
     */
    static void forget(EntityMaid m) {
        Kagotsurube.clear(m);
        HorizonTheory.clear(m);
        STATES.remove(m);
        DonQuixoteState.forget(m);
        MaidLanternCombat.forget(m);
    }

    static List<EntityMaid> tracked() {
        // Returns a snapshot copy, so callers can forget maids while iterating.
        return List.copyOf(STATES.keySet());
    }

    static void drainPending() {
        // Runs only the actions queued when draining starts; anything they defer waits for the
        // next drain. For example, 3 queued actions where one defers another run 3 and leave 1.
        for (int count = PENDING.size(); count-- > 0 && !PENDING.isEmpty(); ) PENDING.removeFirst().run();
    }

    private MaidRuntimeState() {
    }
}
