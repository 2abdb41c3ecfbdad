/*
 * Prepares a two-phase copy of a backpack's stored contents under a new id. prepare reads the
 * source contents and refuses backpacks holding captured mobs or a target id that is already
 * taken. It then strips protected items from the inventory and upgrade slots of a copy and
 * transforms that copy. The returned Write stores the copy on commit and removes it on rollback.
 */
package com.raltetra.compat.fluid;

import com.raltetra.abyss.copy.CopyStorage;
import com.raltetra.abyss.copy.PerfectFluidCopies;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackStorage;

final class FluidBackpackStore {
    static CopyStorage.Write prepare(CopyStorage.Context graph, CopyStorage.Pending pending) throws Exception {
        var store = BackpackStorage.get(graph.level());
        var source = store.getBackpackContents(pending.source().key().id()).orElseThrow(
                () -> new IllegalStateException("Missing source backpack inventory"));
        var captured = source.get("capturedMobs");
        // A capturedMobs tag is allowed only when it is an empty list; a tag of any other type, or
        // a non-empty list, is refused.
        if (captured != null && (!(captured instanceof ListTag list) || !list.isEmpty())) {
            throw new IllegalStateException("Cannot copy a backpack containing captured mobs");
        } else if (store.getBackpackContents(pending.id()).isPresent()) {
            throw new IllegalStateException("Backpack UUID collision");
        }
        CompoundTag copy = source.copy();
        for (var section : List.of("inventory", "upgradeInventory")) {
            // Type 10 selects compound entries. A missing section yields a fresh empty list, so
            // nothing is removed from the copy.
            var slots = copy.getCompound(section).getList("Items", 10);
            slots.removeIf(entry -> entry instanceof CompoundTag item
                    && PerfectFluidCopies.isProtected(item.getString("id")));
        }
        graph.transform(copy, 0);
        return new CopyStorage.Write() {
            boolean owned;
            @Override public void commit() throws Exception {
                // The collision check is repeated here because the id may have been taken between
                // prepare and commit.
                if (store.getBackpackContents(pending.id()).isPresent()) {
                    throw new IllegalStateException("Backpack UUID collision");
                }
                owned = true;
                store.setBackpackContents(pending.id(), copy);
                store.setDirty();
            }
            @Override public void rollback() throws Exception {
                // owned is set only after commit passes its collision check, so a commit that
                // failed on a collision leaves the other backpack's contents in place on rollback.
                if (!owned) {
                    return;
                }
                store.removeBackpackContents(pending.id());
                store.setDirty();
            }
        };
    }

    private FluidBackpackStore() {
    }
}
