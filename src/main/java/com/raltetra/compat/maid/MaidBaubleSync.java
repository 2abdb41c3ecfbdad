/*
 * Mirrors this mod's accessories in a maid's bauble slots to clients by diffing snapshots once per
 * server tick. snapshot serialises the matching slots into a tag keyed by slot index, and changes
 * compares two such tags to build one partial-sync packet per differing slot. end keeps the last
 * snapshot per watched maid in PREVIOUS and sends the diff to tracking players, while tracking
 * gives a newly tracking player the full current set. watch adds maids to the map, and stop
 * empties it when the server stops.
 */
package com.raltetra.compat.maid;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.inventory.handler.BaubleItemHandler;
import com.github.tartaricacid.touhoulittlemaid.network.message.SyncBaublePackage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class MaidBaubleSync {
    /**
     * Weak keys let unloaded maids drop out; the value is the last snapshot sent.
     */
    private static final Map<EntityMaid, CompoundTag> PREVIOUS = new WeakHashMap<>();

    // Saves only this mod's accessories, keyed by bauble slot index.
    public static CompoundTag snapshot(EntityMaid maid) {
        CompoundTag out = new CompoundTag();
        BaubleItemHandler slots = maid.getMaidBauble();
        for (int i = 0; i < slots.getSlots(); i++) {
            ItemStack s = slots.getStackInSlot(i);
            // For example, an accessory in slot 3 is stored under "3"; empty slots and other items
            // are left out, so taking an accessory off makes its key vanish.
            if (MaidAccessories.items().contains(s.getItem())) out.put(Integer.toString(i), s.save(maid.registryAccess()));
        }
        return out;
    }

    /**
     * Builds packets from the union of both key sets, sorted as strings so "10" comes before "2".
     */
    public static List<SyncBaublePackage> changes(EntityMaid maid, CompoundTag previous, CompoundTag current) {
        Set<String> keys = new TreeSet<>();
        if (previous != null) keys.addAll(previous.getAllKeys());
        if (current != null) keys.addAll(current.getAllKeys());
        List<SyncBaublePackage> out = new ArrayList<>();
        BaubleItemHandler slots = maid.getMaidBauble();
        for (String key : keys) {
            // A key present in only one tag compares against null and is sent; a null tag on
            // either side sends every key.
            if (previous != null && current != null && Objects.equals(previous.get(key), current.get(key))) continue;
            // Keys must be numeric, as snapshot writes them; parseInt throws otherwise.
            int slot = Integer.parseInt(key);
            if (slot >= 0 && slot < slots.getSlots())
                out.add(SyncBaublePackage.partialSync(maid.getId(), slot, slots.getStackInSlot(slot).copy()));
        }
        return out;
    }

    /**
     * Client-side maids are never tracked, and putIfAbsent keeps an existing snapshot; the empty
     * starting tag makes the first tick send every accessory present.
     */
    public static void watch(EntityMaid maid) { if (!maid.level().isClientSide) PREVIOUS.putIfAbsent(maid, new CompoundTag()); }

    @SubscribeEvent
    public void end(ServerTickEvent.Post e) {
        // Iterates over a copy because removed maids are taken out of the map inside the loop.
        for (EntityMaid maid : new ArrayList<>(PREVIOUS.keySet())) {
            if (maid.isRemoved()) { PREVIOUS.remove(maid); continue; }
            CompoundTag current = snapshot(maid);
            // MaidSeaBottleSlots is notified once per maid per changed tick, before the packets go
            // out.
            if (!Objects.equals(PREVIOUS.get(maid), current))
                MaidSeaBottleSlots.changed(maid);
            for (SyncBaublePackage message : changes(maid, PREVIOUS.get(maid), current))
                PacketDistributor.sendToPlayersTrackingEntity(maid, message);
            // Stored only after sending, so the next tick diffs against what clients were just
            // sent.
            PREVIOUS.put(maid, current);
        }
    }

    @SubscribeEvent
    public void tracking(PlayerEvent.StartTracking e) {
        if (e.getTarget() instanceof EntityMaid maid && e.getEntity() instanceof ServerPlayer player) {
            // A null previous tag sends every accessory only to the new tracker, and watch then
            // keeps later diffs flowing.
            for (SyncBaublePackage message : changes(maid, null, snapshot(maid)))
                PacketDistributor.sendToPlayer(player, message);
            watch(maid);
        }
    }

    @SubscribeEvent public void stop(ServerStoppedEvent e) { PREVIOUS.clear(); }
}
