/*
 * Builds an independent copy of an item's NBT tree by walking it depth-first. For each compound,
 * the first matching registered adapter either rewrites it inline or returns a reference to
 * external storage. Each distinct storage key gets one fresh UUID, which is written into the copy;
 * outside preview mode a pending write is also queued for it. prepareGraph then drains that queue
 * and asks each adapter to stage its write; an adapter may call back into transform and queue
 * more. The node budget in visited is shared across the whole graph, so nested item copies and
 * accounted subtrees all draw from one limit.
 */
package com.raltetra.abyss.copy;

import com.raltetra.diagnostics.RuntimeDiagnostics;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

/**
 * Composes copies; this class never interprets a vendor storage format. The transform phase only
 * changes the portable result. Commit is a second phase: adapters create their replacements first,
 * and source changes are compensated if any commit fails.
 */
public final class FluidCopyGraph implements CopyStorage.Context {
    /**
     * Limits on nodes visited, nesting depth and distinct external stores in one copy. transform
     * and account throw when a limit is passed, while identify instead reports a reference.
     */
    private static final long MAX_NODES = 4000000L;
    private static final int MAX_DEPTH = 128;
    private static final int MAX_STORES = 4096;

    private record Queued(CopyStorage.Entry entry, CopyStorage.Pending pending) {}

    /**
     * Taken once at construction, so a later install does not change which adapters this graph
     * uses partway through a copy.
     */
    private final List<CopyStorage.Entry> adapters = CopyStorage.snapshot();
    private final ServerLevel level;
    private final HolderLookup.Provider registries;
    /**
     * Maps each source storage key to the UUID assigned to its copy. A key seen twice reuses one
     * UUID, so references that share a store in the source still share one in the copy.
     */
    private final Map<CopyStorage.Key, UUID> ids = new LinkedHashMap<>();
    /**
     * FIFO of stores that still need a staged write; prepareGraph drains it after the tree walk.
     */
    private final ArrayDeque<Queued> pending = new ArrayDeque<>();
    /**
     * Staged writes in preparation order; Prepared.commit runs them in this order.
     */
    private final List<CopyStorage.Write> writes = new ArrayList<>();
    /**
     * Writes whose commit was started, including one that threw. rollbackWrites undoes exactly
     * these.
     */
    private final List<CopyStorage.Write> attempted = new ArrayList<>();
    /**
     * Node counter shared by transform and account for the lifetime of this graph.
     */
    private long visited;
    /**
     * In preview mode ids are still rewritten but nothing is queued, and level is null.
     */
    private final boolean preview;

    private FluidCopyGraph(ServerLevel level, HolderLookup.Provider registries, boolean preview) {
        this.level = level;
        this.registries = registries;
        this.preview = preview;
    }

    public static boolean hasReferences(Tag node) {
        long started = RuntimeDiagnostics.start();
        try { return identify(node); }
        finally { RuntimeDiagnostics.end(RuntimeDiagnostics.Metric.FLUID_IDENTIFY_NS, started); }
    }

    /**
     * Uses the adapter list sorted by identification order and returns true as soon as any
     * compound matches any detector. It has no depth limit, because it keeps an explicit deque
     * instead of recursing.
     */
    private static boolean identify(Tag node) {
        // Trees too large to scan fully are treated as referencing external storage.
        var queue = new ArrayDeque<Tag>();
        queue.add(node);
        long count = 0L;
        var identification = CopyStorage.identificationSnapshot();
        while (!queue.isEmpty()) {
            if (++count > MAX_NODES) return true;
            // Taking from the tail makes the deque a stack, so the walk is depth-first without
            // recursion.
            var value = queue.removeLast();
            if (value instanceof CompoundTag c) {
                for (var entry : identification)
                    if (entry.detector().test(c)) return true;
                for (var key : c.getAllKeys()) queue.add(c.get(key));
            } else if (value instanceof ListTag l) for (var child : l) queue.add(child);
        }
        return false;
    }

    /**
     * Charges a subtree against the shared budget without changing it. Depth counts on from the
     * caller's depth, so a root at depth 120 may only go 8 levels deeper before 129 exceeds
     * MAX_DEPTH.
     */
    @Override
    public void account(Tag root, int depth) {
        var queue = new ArrayDeque<Node>();
        queue.add(new Node(root, depth));
        while (!queue.isEmpty()) {
            var node = queue.removeLast();
            if (node.depth() > MAX_DEPTH || ++visited > MAX_NODES) throw new IllegalStateException("Container copy exceeds traversal limit");
            if (node.tag() instanceof CompoundTag c) {
                for (var key : c.getAllKeys()) queue.add(new Node(c.get(key), node.depth() + 1));
            } else if (node.tag() instanceof ListTag l) {
                for (var child : l) queue.add(new Node(child, node.depth() + 1));
            }
        }
    }

    /** Rewrites the identifiers in the given data without queuing any storage writes. */
    public static void reserveIds(CompoundTag data, HolderLookup.Provider registries) {
        long started = RuntimeDiagnostics.start();
        // Any failure from the walk, checked or not, is rethrown as an unchecked
        // IllegalStateException.
        try { new FluidCopyGraph(null, registries, true).transform(data, 0); }
        catch (Exception e) { throw new IllegalStateException("Cannot preview external inventory copy", e); }
        finally { RuntimeDiagnostics.end(RuntimeDiagnostics.Metric.FLUID_PREVIEW_NS, started); }
    }

    public static Prepared prepare(ServerLevel level, ItemStack source) throws Exception {
        long started = RuntimeDiagnostics.start();
        try { return prepareGraph(level, source); }
        finally { RuntimeDiagnostics.end(RuntimeDiagnostics.Metric.FLUID_PREPARE_NS, started); }
    }

    /**
     * Serializes one item of the source stack, transforms that tree, then drains pending in FIFO
     * order. Stores queued while other writes are being prepared are picked up by the same loop.
     * Metrics are recorded only when the copy succeeds.
     */
    private static Prepared prepareGraph(ServerLevel level, ItemStack source) throws Exception {
        var graph = new FluidCopyGraph(level, level.registryAccess(), false);
        var data = (CompoundTag) source.copyWithCount(1).save(graph.registries);
        graph.transform(data, 0);
        while (!graph.pending.isEmpty()) {
            var queued = graph.pending.removeFirst();
            graph.writes.add(queued.entry().requireImplementation().prepare(graph, queued.pending()));
        }
        var output = ItemStack.parseOptional(graph.registries, data);
        // A transformed tree that no longer parses to an item is refused rather than returned as
        // an empty result.
        if (output.isEmpty()) throw new IllegalStateException("Empty copied item");
        RuntimeDiagnostics.observe(RuntimeDiagnostics.Metric.FLUID_NODES, graph.visited);
        RuntimeDiagnostics.observe(RuntimeDiagnostics.Metric.FLUID_STORES, graph.ids.size());
        return new Prepared(output, graph);
    }

    /**
     * Every call counts one node and checks depth. Protected contents are stripped first, and a
     * compound that is itself a protected stack is emptied and not walked further. If a matching
     * adapter returns no reference, it rewrites the compound inline and the children are not
     * walked here. If it returns a reference, the identity field gets the copy's UUID and the walk
     * continues into the children.
     */
    @Override
    public void transform(Tag node, int depth) throws Exception {
        if (depth > MAX_DEPTH || ++visited > MAX_NODES) throw new IllegalStateException("Container copy exceeds traversal limit");
        if (node instanceof CompoundTag c) {
            PerfectFluidCopies.removeProtectedContents(c);
            if (PerfectFluidCopies.clearProtectedStack(c)) return;
            CopyStorage.Entry entry = null;
            // Only the first matching adapter in install order is used, even if later entries
            // would also match.
            for (var candidate : adapters) if (candidate.detector().test(c)) { entry = candidate; break; }
            if (entry != null) {
                var adapter = entry.requireImplementation();
                var ref = adapter.reference(c);
                if (ref == null) {
                    // accountSubtree charges the whole compound to the budget, because the inline
                    // transform may skip nodes this walk would have counted.
                    if (entry.accountSubtree()) account(c, depth);
                    adapter.transform(this, c, depth);
                    return;
                }
                var next = ids.get(ref.key());
                if (next == null) {
                    // Checked before a new key is added, so at most MAX_STORES distinct keys
                    // exist; a repeated key never counts again.
                    if (ids.size() >= MAX_STORES) throw new IllegalStateException("Too many external inventories in one copy");
                    next = UUID.randomUUID();
                    ids.put(ref.key(), next);
                    // The identity is copied before queuing, so the putUUID below, which changes
                    // the tree's identity compound, does not reach the pending entry.
                    if (!preview) pending.addLast(new Queued(entry, new CopyStorage.Pending(new CopyStorage.Reference(ref.key(), ref.identity().copy(), ref.field(), ref.variant()), next)));
                }
                // Runs for new and repeated keys alike, so every occurrence of one source store
                // points at the same copy.
                ref.identity().putUUID(ref.field(), next);
            }
            // Iterates over a snapshot of the keys, so changes to c's key set while children are
            // transformed do not disturb the loop.
            for (var key : c.getAllKeys().toArray(new String[0])) transform(c.get(key), depth + 1);
        } else if (node instanceof ListTag list) {
            for (var child : list) transform(child, depth + 1);
        }
    }

    @Override
    public ItemStack item(ItemStack source) throws Exception {
        return item(source, 0);
    }

    @Override
    public HolderLookup.Provider registries() {
        return registries;
    }

    /**
     * Used by adapters for stored items. Empty and protected items become EMPTY, and unregistered
     * items are refused. The stack is saved at count 1 and transformed at the caller's depth, then
     * its count is restored; for example, a stored stack of 16 comes back as 16.
     */
    @Override
    public ItemStack item(ItemStack source, int depth) throws Exception {
        if (source.isEmpty()) return ItemStack.EMPTY;
        var itemId = BuiltInRegistries.ITEM.getResourceKey(source.getItem()).map(ResourceKey::location).orElse(null);
        if (itemId == null) throw new IllegalStateException("Stored item has no registered ID; copy refused");
        if (PerfectFluidCopies.isProtected(itemId.toString())) return ItemStack.EMPTY;
        int count = source.getCount();
        var data = (CompoundTag) source.copyWithCount(1).save(registries);
        transform(data, depth);
        var result = ItemStack.parseOptional(registries, data);
        if (result.isEmpty()) throw new IllegalStateException("Stored item could not be copied");
        result.setCount(count);
        return result;
    }

    @Override
    public ServerLevel level() {
        return level;
    }

    /**
     * Holds the copied output together with the graph whose staged writes are still uncommitted.
     */
    public record Prepared(ItemStack output, FluidCopyGraph graph) {
        public void commit() throws Exception {
            long started = RuntimeDiagnostics.start();
            // Each write is recorded as attempted before its commit, so one that throws partway is
            // rolled back too. The original failure is rethrown, with any rollback failure
            // suppressed on it.
            try { for (var write : graph.writes) { graph.attempted.add(write); write.commit(); } }
            catch (Exception failure) { try { rollback(); } catch (Exception rollback) { failure.addSuppressed(rollback); } throw failure; }
            finally { RuntimeDiagnostics.end(RuntimeDiagnostics.Metric.FLUID_COMMIT_NS, started); }
        }
        public void rollback() throws Exception { long started = RuntimeDiagnostics.start(); try { rollbackWrites(); } finally { RuntimeDiagnostics.end(RuntimeDiagnostics.Metric.FLUID_ROLLBACK_NS, started); } }
        private void rollbackWrites() throws Exception {
            Exception failure = null;
            // Rolls back in reverse commit order and keeps going after failures. The first failure
            // is thrown, with later ones suppressed on it.
            for (var i = graph.attempted.size() - 1; i >= 0; i--) try { graph.attempted.get(i).rollback(); } catch (Exception e) { if (failure == null) failure = e; else failure.addSuppressed(e); }
            // Cleared even on failure, so a second rollback has nothing left to undo.
            graph.attempted.clear();
            if (failure != null) throw failure;
        }
    }
}
