/*
 * Rewrites the stored-slot component of an item's NBT data for a copy. Each stored key must be
 * non-empty and belong to a fixed set of key classes. Item keys are replaced by their copied item,
 * or dropped when the copy is empty, while every other key keeps its key and amount. All remaining
 * components are then transformed at depth + 2.
 */
package com.raltetra.compat.fluid;

import com.raltetra.abyss.copy.CopyStorage;
import com.wintercogs.beyonddimensions.api.storage.key.IStackKey;
import com.wintercogs.beyonddimensions.api.storage.key.KeyAmount;
import com.wintercogs.beyonddimensions.api.storage.key.impl.ItemStackKey;

import java.util.ArrayList;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;

final class FluidBeyondStore {
    private static final String API = "com.wintercogs.beyonddimensions.api.storage.key.";
    private static final String ITEM = API + "impl.ItemStackKey";
    /**
     * Keys are matched by exact class name, so subclasses and unlisted key types are rejected, and
     * none of the integration classes has to be loaded for the check.
     */
    private static final Set<String> IMPLEMENTATIONS = Set.of(ITEM,
            API + "impl.FluidStackKey", API + "impl.EnergyStackKey",
            "com.wintercogs.beyonddimensions.integration.module.botania.storage.ManaStackKey",
            "com.wintercogs.beyonddimensions.integration.module.ars.storage.SourceStackKey",
            "com.wintercogs.beyonddimensions.integration.module.mekanism.storage.GasStackKey",
            "com.wintercogs.beyonddimensions.integration.module.mekanism.storage.InfusionStackKey",
            "com.wintercogs.beyonddimensions.integration.module.mekanism.storage.PigmentStackKey",
            "com.wintercogs.beyonddimensions.integration.module.mekanism.storage.SlurryStackKey");

    static void transform(CopyStorage.Context graph, CompoundTag data, int depth) throws Exception {
        var components = data.getCompound("components");
        var inventory = "beyonddimensions:istack_slots";
        if (components.contains(inventory)) {
            var codec = KeyAmount.CODEC.listOf();
            var ops = graph.registries().createSerializationContext(NbtOps.INSTANCE);
            var entries = codec.parse(ops, components.get(inventory)).getOrThrow();
            // Entries are not merged: two items that copy to the same key stay separate entries in
            // the result.
            var result = new ArrayList<KeyAmount>();
            for (var entry : entries) {
                IStackKey o = entry.key();
                // An empty entry throws rather than being skipped, so a single empty entry rejects
                // the whole component.
                if (entry.isEmpty() || !IMPLEMENTATIONS.contains(o.getClass().getName())) {
                    throw new IllegalStateException("Unsupported or empty matter ball resource");
                } else if (o instanceof ItemStackKey item) {
                    // The item is copied at count 1 and the returned stack becomes the new key;
                    // the stored amount is carried by the KeyAmount below, not by the stack count.
                    var copy = graph.item(item.copyStackWithCount(1L), depth + 4);
                    if (!copy.isEmpty()) {
                        o = new ItemStackKey(copy);
                    } else {
                        continue;
                    }
                }
                result.add(new KeyAmount(o, entry.amount()));
            }
            components.put(inventory, codec.encodeStart(ops, result).getOrThrow());
        }
        // The slot component was rebuilt above, so only the other components are passed back to
        // the graph.
        for (var key : components.getAllKeys()) {
            if (!key.equals(inventory)) {
                graph.transform(components.get(key), depth + 2);
            }
        }
    }

    private FluidBeyondStore() {
    }
}
