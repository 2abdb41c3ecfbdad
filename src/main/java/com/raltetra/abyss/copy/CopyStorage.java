package com.raltetra.abyss.copy;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

/**
 * Registry of adapters for storage that must become independent during a recursive copy. Each
 * entry detects a storage form and delegates its inline transform or external write preparation
 * to the concrete implementation.
 */
public final class CopyStorage {
    /**
     * Identifies one external store; references with an equal system and id share a single new id
     * within one copy.
     */
    public record Key(String system, UUID id) {}

    /**
     * The field named by field inside identity is overwritten with the store's new id.
     */
    public record Reference(Key key, CompoundTag identity, String field, String variant) {}

    /**
     * Pairs the source reference with the fresh id that the staged replacement must use.
     */
    public record Pending(Reference source, UUID id) {}

    /**
     * Commit applies a staged replacement. Rollback may follow a failed or partial commit, and is
     * called in reverse commit order.
     */
    public interface Write {
        void commit() throws Exception;

        void rollback() throws Exception;
    }

    public interface Context {
        ServerLevel level();

        HolderLookup.Provider registries();

        ItemStack item(ItemStack stored) throws Exception;

        ItemStack item(ItemStack stored, int depth) throws Exception;

        void account(Tag data, int depth);

        void transform(Tag data, int depth) throws Exception;
    }

    public interface Adapter {
        /** Null means ordinary NBT rather than a separate storage contract. */
        default Reference reference(CompoundTag data) { return null; }

        /** Synchronously changes only this reader's output; item and tree traversal stay generic. */
        default void transform(Context context, CompoundTag data, int depth) throws Exception {
            throw new IllegalStateException("Missing inline storage transformer");
        }

        /** Reads source contents and stages the replacement without changing the live source. */
        default Write prepare(Context context, Pending pending) throws Exception {
            throw new IllegalStateException("Missing external storage writer");
        }
    }

    /**
     * A null implementation is allowed; requireImplementation throws when such an entry is used.
     */
    public record Entry(String id, int identificationOrder, Predicate<CompoundTag> detector,
                        boolean accountSubtree, Adapter implementation) {
        public Entry {
            Objects.requireNonNull(id);
            Objects.requireNonNull(detector);
        }

        public Adapter requireImplementation() {
            if (implementation == null) throw new IllegalStateException("Unsupported external storage: " + id);
            return implementation;
        }

        public Entry withoutImplementation() {
            return new Entry(id, identificationOrder, detector, accountSubtree, null);
        }
    }

    /** Insertion order for transform and identification order for identify. */
    private record Registry(List<Entry> transform, List<Entry> identify) {}

    /**
     * Volatile, and install swaps the whole record, so readers always see both lists from the same
     * install.
     */
    private static volatile Registry registry = new Registry(List.of(), List.of());

    /**
     * Copies the input and rejects duplicate ids. The stream sort is stable, so entries with equal
     * identificationOrder keep their insertion order.
     */
    public static void install(List<Entry> value) {
        var snapshot = List.copyOf(value);
        var ids = new HashSet<String>();
        for (var entry : snapshot) if (!ids.add(entry.id())) throw new IllegalArgumentException("Duplicate storage adapter: " + entry.id());
        registry = new Registry(snapshot, snapshot.stream().sorted(Comparator.comparingInt(Entry::identificationOrder)).toList());
    }

    /**
     * Returns the installed list as it stands; a later install does not change a list already
     * handed out.
     */
    public static List<Entry> snapshot() {
        return registry.transform();
    }

    static List<Entry> identificationSnapshot() {
        return registry.identify();
    }

    private CopyStorage() {}
}
