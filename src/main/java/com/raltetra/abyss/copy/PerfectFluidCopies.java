/*
 * Decides which item ids are protected: two fixed ids plus a configured blacklist. It also strips
 * protected items out of serialized item NBT. removeProtectedContents and clearProtectedStack are
 * the per-compound steps that both FluidCopyGraph.transform and clearFluid run before going
 * deeper. copy produces a preview copy with fresh storage ids. returnsOriginal is true for
 * unstackable items, items referencing external storage, or items containing protected content.
 */
package com.raltetra.abyss.copy;

import com.raltetra.config.AbyssItemsConfig;
import com.raltetra.network.TooltipConfigSync;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.util.thread.EffectiveSide;

/** Policy and generic NBT cleanup for perfect-fluid return/reservation. */
public final class PerfectFluidCopies {
    private PerfectFluidCopies() {}

    public static boolean isProtected(String id) {
        return id.equals("the_long_travail:perfect_fluid") || id.equals("the_long_travail:the_long_travail") || blacklist().contains(id);
    }

    private static List<? extends String> blacklist() {
        List<? extends String> configured = AbyssItemsConfig.BLACKLIST.get();
        // On the client the list comes from TooltipConfigSync.pool, given the local config value;
        // elsewhere the config is read directly.
        return EffectiveSide.get().isClient() ? TooltipConfigSync.pool("abyss.fluidBlacklist", configured) : configured;
    }

    public static ItemStack copy(ItemStack source, HolderLookup.Provider registries) {
        var data = (CompoundTag) source.copyWithCount(1).save(registries);
        FluidCopyGraph.reserveIds(data, registries);
        return ItemStack.parseOptional(registries, data);
    }

    public static boolean returnsOriginal(ItemStack source, HolderLookup.Provider registries) {
        // Unstackable items return true without any scan.
        if (!source.isStackable()) return true;
        var data = (CompoundTag) source.copyWithCount(1).save(registries);
        // clearFluid works on a throwaway copy, so only its changed flag matters here.
        return FluidCopyGraph.hasReferences(data) || clearFluid(data);
    }

    /**
     * Applies only to compounds that carry both a string id and a components compound. Three list
     * components are walked from the end, so removing an entry does not shift entries not yet
     * checked. Container entries wrap the stack under item, while the other two lists hold stacks
     * directly.
     */
    static boolean removeProtectedContents(CompoundTag stack) {
        if (!stack.contains("id", Tag.TAG_STRING) || !stack.contains("components", Tag.TAG_COMPOUND)) return false;
        var components = stack.getCompound("components");
        boolean changed = false;
        for (var key : List.of("minecraft:container", "minecraft:bundle_contents", "minecraft:charged_projectiles")) {
            ListTag entries = components.getList(key, Tag.TAG_COMPOUND);
            for (int index = entries.size() - 1; index >= 0; index--) {
                var entry = entries.getCompound(index);
                var item = key.equals("minecraft:container") ? entry.getCompound("item") : entry;
                if (item.contains("id", Tag.TAG_STRING) && isProtected(item.getString("id"))) {
                    entries.remove(index);
                    changed = true;
                }
            }
        }
        return changed;
    }

    /** Empties a protected item stack in place, keeping only its slot index. */
    static boolean clearProtectedStack(CompoundTag stack) {
        // Accepts either a numeric Count or a numeric count. The zero written back uses whichever
        // form was found; a compound with neither is not treated as a stack.
        boolean legacy = stack.contains("Count", Tag.TAG_ANY_NUMERIC);
        if (!legacy && !stack.contains("count", Tag.TAG_ANY_NUMERIC) || !isProtected(stack.getString("id"))) return false;
        // Iterates over a copy of the keys while removing them. Slot and slot are kept so the
        // emptied entry stays at its position.
        for (var key : new ArrayList<>(stack.getAllKeys())) if (!key.equals("Slot") && !key.equals("slot")) stack.remove(key);
        stack.putString("id", "minecraft:air");
        if (legacy) stack.putByte("Count", (byte) 0); else stack.putInt("count", 0);
        return true;
    }

    /**
     * Recursive form of the same cleanup, for a whole tree. It returns true if anything changed; a
     * compound emptied as a protected stack returns true at once, without looking at its children.
     */
    public static boolean clearFluid(Tag node) {
        boolean changed = false;
        if (node instanceof CompoundTag compound) {
            changed = removeProtectedContents(compound);
            if (clearProtectedStack(compound)) return true;
            for (var key : compound.getAllKeys()) changed |= clearFluid(compound.get(key));
        } else if (node instanceof ListTag list)
            for (var child : list) changed |= clearFluid(child);
        return changed;
    }
}
