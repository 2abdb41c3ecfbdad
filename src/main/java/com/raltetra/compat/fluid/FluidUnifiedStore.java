/*
 * Builds a copy of a unified disk for CopyStorage under the pending id. prepare checks the manager
 * and source identity, loads the original core, reinserts every item, fluid and magic amount into
 * a new core, freezes a snapshot and checks that the target id and directory are free. It throws
 * on any problem before creating state. The returned Write repeats the backup and collision checks
 * in commit, saves the snapshot and registers the entry and RS disk, and rollback removes them
 * through UnifiedCopyCleanup.
 */
package com.raltetra.compat.fluid;

import com.huanghuang.rsintegration.magic.MagicResourceKind;
import com.huanghuang.rsintegration.storage.disk.core.FrozenKey;
import com.huanghuang.rsintegration.storage.disk.core.ResourceTable;
import com.huanghuang.rsintegration.storage.disk.core.UnifiedDiskCore;
import com.huanghuang.rsintegration.storage.disk.persistence.DiskFileStore;
import com.huanghuang.rsintegration.storage.disk.rs.UnifiedDiskManager;
import com.huanghuang.rsintegration.storage.disk.rs.UnifiedDiskRoot;
import com.refinedmods.refinedstorage.api.storage.disk.IStorageDisk;
import com.raltetra.RalteTra;
import com.raltetra.abyss.copy.CopyStorage;
import com.raltetra.compat.mixin.fluid.UnifiedEntryInvoker;
import com.raltetra.compat.mixin.fluid.UnifiedManagerAccessor;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import net.minecraft.world.level.storage.LevelResource;

final class FluidUnifiedStore {
    static CopyStorage.Write prepare(CopyStorage.Context graph, CopyStorage.Pending pending) throws Exception {
        var manager = UnifiedDiskManager.get(graph.level());
        var access = (UnifiedManagerAccessor)manager;
        var world = manager.worldId();
        var identity = pending.source().identity();
        // Continues only if the manager is enabled, the identity has Format 1 and a World equal to
        // the manager's world id, and no backup is active.
        if (!manager.enabled() || identity.m_128451_("Format") != 1 ||
            !identity.m_128403_("World") || !identity.m_128342_("World").equals(world) ||
            access.travail$activeBackups() != 0) {
            throw new IllegalStateException("Unified disk unavailable, wrong world/format, or backup active");
        }
        var files = access.travail$files();
        var entries = access.travail$entries();
        var old = pending.source().key().id();
        // An in-memory core from a loaded entry is preferred; the files are read only when there
        // is no entry or it has no core.
        var known = entries.get(old);
        var original = known == null ? null : known.core;
        if (original == null) {
            var manifest = files.manifest(old);
            var limits = manifest.limits();
            original = files.load(world, old, limits.items(), limits.fluids());
        }
        // Rejects a core that belongs to another world or disk id.
        if (!world.equals(original.worldId) || !old.equals(original.diskId)) {
            throw new IllegalStateException("Unified disk identity mismatch");
        }
        var owner = original.owner;
        // The copy keeps the original owner and limits but takes the pending id.
        var copy = new UnifiedDiskCore(world, pending.id(), owner, original.limits);
        // Short inserts reject the copy instead of silently truncating it
        copyTable(graph, original.items, copy, false);
        copyTable(graph, original.fluids, copy, true);
        // Covers every MagicResourceKind, so kinds with zero amount are inserted too and must
        // return 0.
        for (var kind : MagicResourceKind.values()) {
            long amount = original.magicAmount(kind);
            if (copy.insertMagic(kind, amount, false) != amount) {
                throw new IllegalStateException("Unified copy would truncate magic resources");
            }
        }
        // The snapshot is taken from copy here, so commit writes what prepare built.
        var snapshot = DiskFileStore.Snapshot.freeze(copy);
        var rs = FluidRsStore.manager(graph.level());
        // Absolute and normalized so the parent comparison below is exact.
        var parent = graph.level().m_7654_().m_129843_(LevelResource.f_78182_)
            .resolve("data/rs_integration/unified_disks").toAbsolutePath().normalize();
        var directory = parent.resolve(pending.id().toString()).normalize();
        // The parent check rejects an id that would resolve outside unified_disks; the rest reject
        // an existing directory, manager entry or RS disk under the same id.
        if (!directory.getParent().equals(parent) || Files.exists(directory) ||
            entries.containsKey(pending.id()) || FluidRsStore.disk(rs, pending.id()) != null) {
            throw new IllegalStateException("Unified UUID collision");
        }
        // Built now but registered with RS only in commit.
        var root = new UnifiedDiskRoot(manager, pending.id(), world, owner);
        return new CopyStorage.Write() {
            // Rollback only cleans up once commit has started creating state
            boolean owned;

            @Override
            public void commit() throws Exception {
                // A backup may have started since prepare
                if (access.travail$activeBackups() != 0) {
                    throw new IllegalStateException("Unified backup active");
                }
                // Repeated because the id may have been claimed between prepare and commit.
                if (Files.exists(directory) || entries.containsKey(pending.id()) ||
                    FluidRsStore.disk(rs, pending.id()) != null) {
                    throw new IllegalStateException("Unified UUID collision");
                }
                // Set before any write, so a failure partway through commit still lets rollback
                // remove partial state.
                owned = true;
                // Write the files first, then register with the manager and RS
                var saved = files.save(snapshot, null);
                // The new entry gets the copied core and the manifest returned by the save.
                var entry = UnifiedEntryInvoker.travail$create(pending.id());
                entry.core = copy;
                entry.manifest = saved.manifest();
                entries.put(pending.id(), entry);
                FluidRsStore.add(rs, pending.id(), (IStorageDisk)root);
            }

            @Override
            public void rollback() throws Exception {
                // Nothing to undo when commit never ran or failed its checks.
                if (!owned) {
                    return;
                }
                try {
                    // Removes the RS disk, the manager entry and the directory, collecting
                    // failures rather than stopping at the first.
                    UnifiedCopyCleanup.clean(pending.id(), directory,
                        () -> FluidRsStore.remove(rs, pending.id()), () -> entries.remove(pending.id()));
                } catch (IOException failure) {
                    RalteTra.LOGGER.warn("Copied unified disk cleanup incomplete; " +
                        "no automatic retry: {}", pending.id(), failure);
                    throw failure;
                }
            }
        };
    }

    /**
     * Rejects a table with quarantined entries, then collects every key and amount before
     * inserting, so no insert runs inside table.forEach.
     */
    private static void copyTable(CopyStorage.Context graph, ResourceTable table, UnifiedDiskCore copy, boolean fluid) throws Exception {
        if (table.quarantinedSize() != 0) {
            throw new IllegalStateException("Cannot copy quarantined unified inventory");
        }
        var values = new ArrayList<Map.Entry<FrozenKey, Long>>();
        table.forEach((key, amount) -> values.add(Map.entry(key, amount)));
        for (var value : values) {
            long amount = value.getValue();
            final long accepted;
            if (fluid) {
                // A one-unit stack serves as the template and the amount is passed separately; a
                // key holding 4000 must get exactly 4000 back from insertFluid.
                var stack = value.getKey().fluidStack(1);
                accepted = copy.insertFluid(stack, amount, false);
            } else {
                var source = value.getKey().itemStack(1);
                // Items pass through graph.item, which may replace the stack; when m_41619_ is
                // true for the result, that entry is left out of the copy.
                var stack = graph.item(source);
                if (stack.m_41619_()) {
                    continue;
                }
                accepted = copy.insertItem(stack, amount, false);
            }
            // Any shortfall throws, so a partly filled copy is never returned.
            if (accepted != amount) {
                throw new IllegalStateException("Unified copy would truncate inventory quantities");
            }
        }
    }

    private FluidUnifiedStore() {
    }
}
