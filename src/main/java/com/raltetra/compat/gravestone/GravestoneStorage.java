/*
 * Records which gravestone block entities hold stacks tagged with a TravailBookId and reconciles
 * every stack they hold against the server's UnderworldLedger. Loaded block entities are queued by
 * loaded(), then drained by afterLoads() for the matching server, and each one goes through
 * grave(). Keys of relevant graves live in ledger.graves as "dimension|packedPos". sweep()
 * revisits those keys, drops any whose block entity is no longer a gravestone, and reprocesses the
 * rest. Every entry point checks OptionalCompatState.GRAVESTONE, which grave() itself may switch
 * off.
 */
package com.raltetra.compat.gravestone;

import com.raltetra.common.ItemCustomData;
import com.raltetra.compat.OptionalCompatState;
import com.raltetra.diagnostics.HotPathMetrics;
import com.raltetra.underworld.UnderworldLedger;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class GravestoneStorage {
    /**
     * Static and shared across servers, so afterLoads filters entries by server; the concurrent
     * queue allows add and poll without external locking.
     */
    private static final Queue<BlockEntity> LOADED = new ConcurrentLinkedQueue<>();

    public static void loaded(final BlockEntity blockEntity) {
        // Nothing is queued while compat is disabled, so a disabled state never accumulates
        // entries.
        if (OptionalCompatState.GRAVESTONE.enabled()) {
            LOADED.add(blockEntity);
        }
    }

    public static void afterLoads(final MinecraftServer server) {
        // Discards anything queued before compat was disabled so it is not processed later.
        if (!OptionalCompatState.GRAVESTONE.enabled()) {
            clearPending();
            return;
        }
        BlockEntity blockEntity;
        while ((blockEntity = LOADED.poll()) != null) {
            // grave() can disable compat partway through the drain when it meets a non-ItemStack
            // entry, so this is checked on each iteration and the rest of the queue is cleared.
            if (!OptionalCompatState.GRAVESTONE.enabled()) {
                clearPending();
                return;
            }
            // Entries are already polled, so removed entities, ones without a level, and ones from
            // a different server instance are simply dropped.
            if (!blockEntity.isRemoved() && blockEntity.getLevel() != null && blockEntity.getLevel().getServer() == server) {
                grave(blockEntity);
            }
        }
    }

    public static void clearPending() {
        LOADED.clear();
    }

    public static void grave(final BlockEntity blockEntity) {
        // Runs on the server side only; a client level or a missing level returns before any
        // timing starts.
        if (!OptionalCompatState.GRAVESTONE.enabled() || blockEntity.getLevel() == null || blockEntity.getLevel().isClientSide)
            return;
        // The elapsed time is recorded in the finally block, so early returns are still counted.
        final long started = HotPathMetrics.start();
        try {
            final var rawItems = GravestoneAccess.items(blockEntity);
            if (rawItems == null)
                return;
            final List<ItemStack> items = new ArrayList<>();
            // All entries are checked before any ledger change, so a single non-ItemStack disables
            // compat and returns without reconciling any stack.
            for (final Object raw : rawItems) {
                if (raw instanceof ItemStack stack) {
                    items.add(stack);
                    continue;
                }
                OptionalCompatState.GRAVESTONE.disable("getAllItems returned a non-ItemStack entry");
                clearPending();
                return;
            }
            final UnderworldLedger ledger = UnderworldLedger.get(blockEntity.getLevel().getServer());
            // The key is the dimension id plus the packed position, for example
            // "minecraft:overworld|-12345"; sweep splits it on the last '|'.
            final String key = blockEntity.getLevel().dimension().location() + "|" + blockEntity.getBlockPos().asLong();
            boolean relevant = false;
            // Every stack is reconciled, not only tagged ones; the |= keeps the loop going after
            // the first match.
            for (final var stack : items) {
                relevant |= ItemCustomData.read(stack).hasUUID("TravailBookId");
                ledger.reconcile(stack);
            }
            // The add is only attempted for relevant graves, and it returns false for a key
            // already present, so the ledger is marked dirty only when a new grave is recorded.
            if (relevant && ledger.graves.add(key))
                ledger.setDirty();
            // The block entity is marked changed on every full pass, whether or not it was
            // relevant.
            blockEntity.setChanged();
        } finally {
            HotPathMetrics.elapsed(HotPathMetrics.Counter.STORAGE_GRAVE_NANOS, started);
        }
    }

    public static void sweep(final MinecraftServer server) {
        if (!OptionalCompatState.GRAVESTONE.enabled())
            return;
        final UnderworldLedger ledger = UnderworldLedger.get(server);
        // Iterates over a snapshot because the loop body removes keys from ledger.graves.
        for (final String key : List.copyOf(ledger.graves)) {
            // grave() may have disabled compat on an earlier key.
            if (!OptionalCompatState.GRAVESTONE.enabled())
                return;
            final int split = key.lastIndexOf('|');
            final var dimension = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(key.substring(0, split)));
            final BlockPos pos = BlockPos.of(Long.parseLong(key.substring(split + 1)));
            final ServerLevel level = server.getLevel(dimension);
            // An unknown dimension or an unloaded chunk keeps the key for a later sweep instead of
            // removing it.
            if (level == null || !level.hasChunkAt(pos))
                continue;
            final BlockEntity blockEntity = level.getBlockEntity(pos);
            // Matched by class name; a missing block entity or any other class means the grave is
            // gone, so the key is dropped and the ledger saved.
            if (blockEntity == null || !blockEntity.getClass().getName().equals("de.maxhenkel.gravestone.tileentity.GraveStoneTileEntity")) {
                ledger.graves.remove(key);
                ledger.setDirty();
                continue;
            }
            grave(blockEntity);
        }
    }

    private GravestoneStorage() {
    }
}
