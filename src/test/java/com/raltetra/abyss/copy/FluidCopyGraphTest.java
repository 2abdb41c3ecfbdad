/*
 * Tests how copied item data treats references to external storage, through a storage entry
 * installed for the test. With a backpack entry installed, FluidCopyGraph finds uuids that name
 * stores and gives each distinct store one fresh id. It refuses an entry without its
 * implementation, duplicate entries and overly deep trees. The last test runs
 * PerfectFluidCopies.clearFluid, which strips blacklisted items from a container component and
 * empties a legacy-format perfect fluid stack in place. The installed entry list is global, so it
 * is emptied after each test.
 */
package com.raltetra.abyss.copy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.config.AbyssItemsConfig;
import com.raltetra.network.TooltipConfigSync;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FluidCopyGraphTest {
    /** A backpack-like store: {backpack:{uuid:...}} names external storage by its uuid. */
    private static final CopyStorage.Entry BACKPACK = new CopyStorage.Entry("backpack", 0,
            data -> data.contains("backpack"), false, new CopyStorage.Adapter() {
                @Override
                public CopyStorage.Reference reference(CompoundTag data) {
                    CompoundTag identity = data.getCompound("backpack");
                    return new CopyStorage.Reference(new CopyStorage.Key("backpack", identity.getUUID("uuid")), identity, "uuid", "");
                }
            });

    @AfterEach
    void uninstall() {
        // Empties the installed entries so one test's storage does not reach the next.
        CopyStorage.install(List.of());
    }

    private static CompoundTag backpack(UUID id) {
        CompoundTag identity = new CompoundTag();
        identity.putUUID("uuid", id);
        CompoundTag stack = new CompoundTag();
        stack.put("backpack", identity);
        return stack;
    }

    @Test
    void aCopyGivesEachReferencedStoreOneFreshId() {
        CopyStorage.install(List.of(BACKPACK));
        // Two entries name the same store and a third names another. The copy must keep the first
        // two paired and the third apart.
        UUID shared = UUID.randomUUID(), other = UUID.randomUUID();
        ListTag items = new ListTag();
        items.add(backpack(shared));
        items.add(backpack(shared));
        items.add(backpack(other));
        CompoundTag data = new CompoundTag();
        data.put("items", items);
        assertTrue(FluidCopyGraph.hasReferences(data));

        // reserveIds rewrites the uuids inside data in place; these plain tags need no registries.
        FluidCopyGraph.reserveIds(data, RegistryAccess.EMPTY);
        UUID first = items.getCompound(0).getCompound("backpack").getUUID("uuid");
        assertNotEquals(shared, first);
        assertEquals(first, items.getCompound(1).getCompound("backpack").getUUID("uuid"));
        assertNotEquals(first, items.getCompound(2).getCompound("backpack").getUUID("uuid"));
    }

    @Test
    void unknownStorageAndTooDeepTreesAreRefused() {
        // With no entry installed, a backpack tag is not counted as a reference.
        assertFalse(FluidCopyGraph.hasReferences(backpack(UUID.randomUUID())));
        // An entry stripped of its implementation still matches, but reserving ids through it
        // throws IllegalStateException.
        CopyStorage.install(List.of(BACKPACK.withoutImplementation()));
        assertThrows(IllegalStateException.class, () -> FluidCopyGraph.reserveIds(backpack(UUID.randomUUID()), RegistryAccess.EMPTY));
        assertThrows(IllegalArgumentException.class, () -> CopyStorage.install(List.of(BACKPACK, BACKPACK)));
        // Builds a chain of compounds 200 levels deep, each nested under "child"; reserving ids on
        // it must throw.
        CompoundTag deep = new CompoundTag();
        for (int depth = 0; depth < 200; depth++) {
            CompoundTag parent = new CompoundTag();
            parent.put("child", deep);
            deep = parent;
        }
        CompoundTag tooDeep = deep;
        assertThrows(IllegalStateException.class, () -> FluidCopyGraph.reserveIds(tooDeep, RegistryAccess.EMPTY));
    }

    private static CompoundTag stack(String id, int count) {
        CompoundTag stack = new CompoundTag();
        stack.putString("id", id);
        stack.putInt("count", count);
        return stack;
    }

    @Test
    void protectedItemsAreRemovedFromCopiedContainersAndEmptiedInPlace() throws Exception {
        var host = TestHost.host();
        // Blacklists "test:gem" on the server's config, then syncs it to the client.
        AbyssItemsConfig.BLACKLIST.set(List.of("test:gem"));
        // This test runs on the client side, which reads the server's synced list.
        TooltipConfigSync.send(host.player());
        // Waits until the client has handled what was sent, so the synced list is in place before
        // clearFluid reads it.
        NetworkRegistry.awaitClient();

        // The container component lists each slot as {item:{id, count}}; the gem and the stone
        // each come as a stack of 2.
        ListTag container = new ListTag();
        for (String id : List.of("test:gem", "minecraft:stone")) {
            CompoundTag entry = new CompoundTag();
            entry.put("item", stack(id, 2));
            container.add(entry);
        }
        CompoundTag pouch = stack("test:pouch", 1);
        pouch.put("components", new CompoundTag());
        pouch.getCompound("components").put("minecraft:container", container);
        // clearFluid returns true when it changed the tag; the gem's entry is removed outright and
        // only the stone's remains.
        assertTrue(PerfectFluidCopies.clearFluid(pouch));
        assertEquals(1, container.size());
        assertEquals("minecraft:stone", container.getCompound(0).getCompound("item").getString("id"));

        CompoundTag legacy = new CompoundTag();
        legacy.putByte("Slot", (byte) 3);
        legacy.putString("id", "the_long_travail:perfect_fluid");
        legacy.putByte("Count", (byte) 5);
        legacy.putString("tag", "x");
        // A legacy fluid stack is emptied, not removed. Its id becomes air and its Count 0, and
        // its tag key is dropped while Slot, id and Count stay in that order.
        assertTrue(PerfectFluidCopies.clearFluid(legacy));
        assertEquals(List.of("Slot", "id", "Count"), List.copyOf(legacy.getAllKeys()));
        assertEquals("minecraft:air", legacy.getString("id"));
        assertEquals(0, legacy.getInt("Count"));
        // A stone stack has nothing to clear, so the tag is left as is and false comes back.
        assertFalse(PerfectFluidCopies.clearFluid(stack("minecraft:stone", 1)));
    }
}
