/*
 * parses saved Curios data into a set of items per slot identifier and makes itself the thread's
 * current snapshot, so equip checks for this wearer read it instead of the live inventory.
 * Construction opens the scope and close restores the one it replaced, so nested instances must
 * close in reverse order, as try-with-resources does.
 */
package com.raltetra.equipment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;

/** thread-local snapshot of curios read from saved data; equip rules consult it for this wearer while it is open. */
public final class AccessoryRestore implements AutoCloseable {
    private static final ThreadLocal<AccessoryRestore> CURRENT = new ThreadLocal<>();
    private record Position(String slot, int index, boolean cosmetic) {}
    private final LivingEntity wearer;
    private final AccessoryRestore previous;
    private final Map<String, Set<Item>> equipped = new HashMap<>();
    private final Map<Item, Position> accepted = new IdentityHashMap<>();

    public AccessoryRestore(LivingEntity wearer, Tag raw) {
        this.wearer = wearer;
        // read before CURRENT is set so that close can restore an outer snapshot.
        previous = CURRENT.get();
        // data that is not a compound leaves the snapshot empty but still open.
        if (raw instanceof CompoundTag root) for (Tag tag : root.getList("Curios", Tag.TAG_COMPOUND)) {
            CompoundTag entry = (CompoundTag) tag;
            for (Tag itemTag : entry.getCompound("StacksHandler")
                    .getCompound("Stacks").getList("Items", Tag.TAG_COMPOUND)) {
                ItemStack stack = ItemStack.parseOptional(wearer.registryAccess(), (CompoundTag) itemTag);
                // empty stacks are skipped, and repeated items in one slot collapse into the set.
                if (!stack.isEmpty()) equipped.computeIfAbsent(entry.getString("Identifier"), slot -> new HashSet<>())
                        .add(stack.getItem());
            }
        }
        CURRENT.set(this);
    }

    static AccessoryRestore current(LivingEntity wearer) {
        AccessoryRestore active = CURRENT.get();
        // compared by identity, so a snapshot open for another wearer is ignored.
        return active != null && active.wearer == wearer ? active : null;
    }

    boolean contains(Item item) { return equipped.values().stream().anyMatch(items -> items.contains(item)); }
    boolean contains(String slot, Item item) { return equipped.getOrDefault(slot, Set.of()).contains(item); }

    /** the first position accepted for an item wins; only that same position passes afterwards. */
    boolean unique(SlotContext context, Item item) {
        Position position = new Position(context.identifier(), context.index(), context.cosmetic());
        Position previous = accepted.putIfAbsent(item, position);
        // e.g. a first call for ring index 0 stores that position; a later ring index 1 returns
        // false, while ring index 0 again returns true.
        return previous == null || previous.equals(position);
    }

    @Override public void close() {
        // with no outer snapshot the thread's entry is removed rather than left pointing at this
        // one.
        if (previous == null) CURRENT.remove();
        else CURRENT.set(previous);
    }
}
