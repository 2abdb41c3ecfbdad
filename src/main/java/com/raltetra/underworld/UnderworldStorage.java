/*
 * Routes gravestone work to GravestoneStorage and walks stacks through the underworld ledger's
 * reconcile. player visits each stack a player holds: main inventory, ender chest, the normal and
 * cosmetic stacks of each curio handler, and persistent data. It does so only when the ledger
 * reports changes. sweep runs player for each online player except one passed in, reconciles
 * dropped item entities from each level's DroppedItemIndex snapshot, then sweeps gravestones.
 * Timings and visit counts go to HotPathMetrics.
 */
package com.raltetra.underworld;

import com.raltetra.compat.gravestone.GravestoneStorage;
import com.raltetra.diagnostics.HotPathMetrics;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.entity.BlockEntity;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** Reconciles stored stacks against the underworld ledger across players, dropped items and gravestones. */
public final class UnderworldStorage {
    public static void loaded(BlockEntity blockEntity) {
        GravestoneStorage.loaded(blockEntity);
    }

    public static void afterLoads(MinecraftServer server) {
        GravestoneStorage.afterLoads(server);
    }

    public static void clearPending() {
        GravestoneStorage.clearPending();
    }

    public static void player(ServerPlayer player) {
        UnderworldLedger ledger = UnderworldLedger.get(player.server);
        // Returns at once when the ledger has no changes, so the inventory walk is paid only after
        // a change; dropped items in sweep are visited regardless.
        if (!ledger.hasChanges()) return;
        long started = HotPathMetrics.start();
        // The finally block records elapsed time even if a reconcile throws.
        try {
            for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++)
                ledger.reconcile(player.getInventory().getItem(slot));
            for (int slot = 0; slot < player.getEnderChestInventory().getContainerSize(); slot++)
                ledger.reconcile(player.getEnderChestInventory().getItem(slot));
            CuriosApi.getCuriosInventory(player).ifPresent(inventory ->
                    inventory.getCurios().values().forEach(handler -> {
                        // Cosmetic stacks are walked too, so a ledgered item in a cosmetic slot is
                        // not missed.
                        for (IDynamicStackHandler items : List.of(
                                handler.getStacks(), handler.getCosmeticStacks())) {
                            for (int index = 0; index < items.getSlots(); index++) {
                                ledger.reconcile(items.getStackInSlot(index));
                            }
                        }
                    }));
            // Also covers stacks kept in the player's persistent data.
            ledger.reconcileTag(player.getPersistentData(), 0);
        } finally {
            HotPathMetrics.elapsed(
                    HotPathMetrics.Counter.STORAGE_PLAYER_NANOS, started);
        }
    }

    public static void grave(BlockEntity blockEntity) {
        GravestoneStorage.grave(blockEntity);
    }

    public static void sweep(MinecraftServer server) {
        // With null, no online player is skipped, since no player equals null.
        sweep(server, null);
    }

    static void sweep(MinecraftServer server, ServerPlayer alreadyReconciled) {
        HotPathMetrics.Counter.STORAGE_SWEEPS.add(1);
        UnderworldLedger ledger = UnderworldLedger.get(server);
        // Size is recorded at both ends of the sweep, bracketing this pass.
        ledger.recordSize();
        // Skips the player the caller has already reconciled.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player != alreadyReconciled) player(player);
        }
        long started = HotPathMetrics.start();
        try {
            for (ServerLevel level : server.getAllLevels()) {
                // Each dropped item visit is counted, and only this item loop falls inside the
                // item timer.
                for (ItemEntity item : DroppedItemIndex.snapshot(level)) {
                    HotPathMetrics.Counter.STORAGE_ENTITY_VISITS.add(1);
                    ledger.reconcile(item.getItem());
                }
            }
        } finally {
            HotPathMetrics.elapsed(HotPathMetrics.Counter.STORAGE_ITEM_NANOS, started);
        }
        // Gravestones come after the item timer stops, so their time is not in STORAGE_ITEM_NANOS.
        GravestoneStorage.sweep(server);
        ledger.recordSize();
    }

    private UnderworldStorage() {
    }
}
