/*
 * Prepares a copy of a Refined Storage storage under a new id as a two-phase write. Only item and
 * fluid storages are accepted. The source is encoded to NBT with its type's own codec, item
 * resources are passed through the copy graph and removed when they copy to nothing, and the data
 * is decoded into a new storage. The returned Write adds that storage on commit, and rollback
 * removes it only if the id still maps to that same instance.
 */
package com.raltetra.compat.fluid;

import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.storage.SerializableStorage;
import com.refinedmods.refinedstorage.common.api.storage.StorageContainerItem;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;
import com.refinedmods.refinedstorage.common.support.resource.ResourceCodecs;
import com.raltetra.abyss.copy.CopyStorage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;

final class FluidRsStore {
    static boolean identifies(Object item) {
        return item instanceof StorageContainerItem;
    }

    static CopyStorage.Write prepare(CopyStorage.Context graph, CopyStorage.Pending pending) throws Exception {
        var api = RefinedStorageApi.INSTANCE;
        var repo = api.getStorageRepository(graph.level());
        var source = (SerializableStorage) repo.get(pending.source().key().id()).orElseThrow();
        var type = source.getType();
        if (type != api.getItemStorageType() && type != api.getFluidStorageType()) {
            throw new IllegalStateException("Unsupported RS storage type");
        }
        var ops = graph.registries().createSerializationContext(NbtOps.INSTANCE);
        // The codec's change callback points at the repository, so the decoded copy reports its
        // changes to the same repository it will be stored in.
        var codec = type.getMapCodec(repo::markAsChanged).codec();
        var data = (CompoundTag) codec.encodeStart(ops, source).getOrThrow();
        graph.account(data, 0);
        var expected = source.getStored();
        if (type == api.getItemStorageType()) {
            var entries = data.getList("resources", 10);
            // Iterating backwards lets entries be removed by index without skipping the one after.
            for (var i = entries.size() - 1; i >= 0; i--) {
                var entry = entries.getCompound(i);
                var key = ResourceCodecs.ITEM_CODEC.parse(ops, entry.get("resource")).getOrThrow();
                var transformed = graph.item(key.toItemStack());
                if (transformed.isEmpty()) {
                    // expected tracks the total the copy must report: 100 stored with a 30-item
                    // entry removed expects 70. subtractExact throws on overflow.
                    expected = Math.subtractExact(expected, entry.getLong("amount"));
                    entries.remove(i);
                } else {
                    entry.put("resource", ResourceCodecs.ITEM_CODEC.encodeStart(
                            ops, ItemResource.ofItemStack(transformed)).getOrThrow());
                }
            }
        }
        var copy = codec.parse(ops, data).getOrThrow();
        // Decoding must yield a new object whose stored total matches expected; otherwise
        // resources were lost or gained during the roundtrip.
        if (copy == source || copy.getStored() != expected) {
            throw new IllegalStateException("RS storage roundtrip failed");
        }
        return new CopyStorage.Write() {
            @Override public void commit() {
                // Checking for a collision at commit time keeps an existing storage under this id
                // from being overwritten.
                if (repo.get(pending.id()).isPresent()) {
                    throw new IllegalStateException("RS UUID collision");
                }
                repo.set(pending.id(), copy);
            }
            @Override public void rollback() {
                // The identity check means rollback removes only the copy set here, never a
                // storage that replaced it.
                if (repo.get(pending.id()).orElse(null) == copy) {
                    repo.remove(pending.id());
                }
            }
        };
    }

    private FluidRsStore() {
    }
}
