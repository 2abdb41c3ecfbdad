/*
 * Copies AE2 storage cells found in item NBT while refusing content that must not be duplicated.
 * Spatial cells pass only while unbound. Creative cells are refused if any configured item is
 * protected. Basic and portable cells have each stored entry validated, item entries replaced with
 * their copies, and equal keys merged. View cells pass unchanged, and any other cell type throws.
 * Every component except the stored inventory and the filter is then walked recursively at depth +
 * 2. Any rejection reaches the caller as an exception rather than a return value.
 */
package com.raltetra.compat.fluid;

import appeng.api.implementations.items.ISpatialStorageCell;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.storage.cells.IBasicCellItem;
import appeng.api.storage.cells.ICellWorkbenchItem;
import appeng.items.storage.BasicStorageCell;
import appeng.items.storage.CreativeCellItem;
import appeng.items.storage.ViewCellItem;
import appeng.items.tools.powered.PortableCellItem;

import com.raltetra.abyss.copy.CopyStorage;
import com.raltetra.abyss.copy.FluidCopyGraph;
import com.raltetra.abyss.copy.PerfectFluidCopies;

import java.util.LinkedHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

final class FluidAeStore {
    private static final String INVENTORY = "ae2:storage_cell_inv";
    private static final String FILTER = "ae2:storage_cell_config_inv";

    static boolean identifies(Object item) {
        return item instanceof ICellWorkbenchItem || item instanceof ISpatialStorageCell;
    }

    static void transform(CopyStorage.Context graph, CompoundTag data, int depth) throws Exception {
        var components = data.getCompound("components");
        var stack = ItemStack.parse(graph.registries(), data).orElseThrow();
        var item = stack.getItem();
        if (item instanceof ISpatialStorageCell) {
            if (components.contains("ae2:spatial_plot_info")) {
                throw new IllegalStateException("Bound spatial cell cannot be copied");
            }
        } else if (item instanceof CreativeCellItem creative) {
            for (AEKey key : creative.getConfigInventory(stack).keySet()) {
                if (key instanceof AEItemKey resource) {
                    Tag sample = resource.toStack().save(graph.registries());
                    // Only configured item keys are checked. clearFluid runs on a throwaway saved
                    // sample, so any change it makes never reaches the cell.
                    if (FluidCopyGraph.hasReferences(sample)
                            || PerfectFluidCopies.isProtected(((CompoundTag) sample).getString("id"))
                            || PerfectFluidCopies.clearFluid(sample)) {
                        throw new IllegalStateException("Creative cell supplies a protected resource");
                    }
                }
            }
        } else if (item instanceof BasicStorageCell || item instanceof PortableCellItem) {
            if (components.contains(INVENTORY)) {
                var cell = (IBasicCellItem) item;
                var ops = graph.registries().createSerializationContext(NbtOps.INSTANCE);
                var codec = GenericStack.CODEC.listOf();
                var entries = codec.parse(ops, components.get(INVENTORY)).getOrThrow();
                var resources = new LinkedHashMap<AEKey, Long>();
                for (var entry : entries) {
                    AEKey o = entry.what();
                    // Each entry needs a positive amount and must match the cell's key type, so a
                    // fluid key found in an item cell is rejected.
                    if (entry.amount() <= 0 || !cell.getKeyType().equals(o.getType())) {
                        throw new IllegalStateException("Invalid AE2 storage entry");
                    } else if (o instanceof AEItemKey resource) {
                        // Item keys are rebuilt from the copied stack. If the copy comes back
                        // empty, the entry is dropped from the cell entirely.
                        var copy = graph.item(resource.toStack(), depth + 4);
                        if (!copy.isEmpty()) {
                            o = AEItemKey.of(copy);
                        } else {
                            continue;
                        }
                    } else if (!(o instanceof AEFluidKey)) {
                        throw new IllegalStateException("Unsupported AE2 resource type");
                    }
                    // Merging is needed because two different source items can copy to the same
                    // key: amounts 5 and 7 become one entry of 12. addExact throws instead of
                    // wrapping on overflow, and the LinkedHashMap keeps first-seen order.
                    resources.merge(o, entry.amount(), Math::addExact);
                }
                var result = resources.entrySet().stream()
                        .map(e -> new GenericStack(e.getKey(), e.getValue())).toList();
                components.put(INVENTORY, codec.encodeStart(ops, result).getOrThrow());
            }
        } else if (!(item instanceof ViewCellItem)) {
            throw new IllegalStateException("Unsupported AE2 cell: " + item);
        }
        // The inventory was rebuilt above and the filter is left as it is; every other component
        // is transformed one level deeper.
        for (var key : components.getAllKeys()) {
            if (!key.equals(INVENTORY) && !key.equals(FILTER)) {
                graph.transform(components.get(key), depth + 2);
            }
        }
    }

    private FluidAeStore() {
    }
}
