/*
 * Makes a single-count duplicate of an item stack by saving it to NBT and reloading it. Before
 * reloading, any perfect fluid stacks nested anywhere in its data are turned into empty air
 * entries. returnsOriginal runs the same scan to decide whether the source must be given back
 * rather than used up. clearFluid is the recursive walk that both methods rely on.
 */
package com.raltetra.abyss;

import com.raltetra.compat.PerfectFluidBackpacks;

import java.util.ArrayList;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public final class PerfectFluidCopies {
    public static ItemStack copy(ItemStack source) {
        // The edits below act on this saved tag, and the reloaded stack gets Count 1 whatever the
        // source count was.
        CompoundTag data = source.m_41739_(new CompoundTag());
        clearFluid(data);
        PerfectFluidBackpacks.reserveIds(data);
        data.m_128344_("Count", (byte) 1);
        return ItemStack.m_41712_(data);
    }

    public static boolean returnsOriginal(ItemStack source) {
        // Unstackable sources always count as returned, and their data is not inspected.
        if (!source.m_41753_()) {
            return true;
        }
        CompoundTag data = source.m_41739_(new CompoundTag());
        return clearFluid(data) || PerfectFluidBackpacks.hasReferences(data);
    }

    /** Turns every nested perfect fluid stack into an empty air entry; returns whether one was found. */
    public static boolean clearFluid(Tag node) {
        boolean changed = false;
        if (node instanceof CompoundTag compound) {
            if (compound.m_128461_("id").equals(
                    "the_long_travail:perfect_fluid")
                    && compound.m_128425_("Count", 99)) {
                // Keys are copied first because removing from the live key set while iterating it
                // could throw ConcurrentModificationException. Only Slot is kept, so the entry
                // holds its container position.
                for (String key : new ArrayList<>(compound.m_128431_())) {
                    if (!key.equals("Slot")) {
                        compound.m_128473_(key);
                    }
                }
                compound.m_128359_("id", "minecraft:air");
                compound.m_128344_("Count", (byte) 0);
                return true;
            }
            for (String key : compound.m_128431_()) {
                // Uses |= rather than || so every child is still visited and cleared after the
                // first match.
                changed |= clearFluid(compound.m_128423_(key));
            }
        } else if (node instanceof ListTag list) {
            for (Tag child : list) {
                changed |= clearFluid(child);
            }
        }
        return changed;
    }

    private PerfectFluidCopies() {
    }
}
