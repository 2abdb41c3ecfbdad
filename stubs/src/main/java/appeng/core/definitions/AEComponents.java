// Stand-in for AE2's AEComponents: a cell's inventory and config, saved with the item.
package appeng.core.definitions;

import appeng.api.stacks.GenericStack;

import java.util.List;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

public final class AEComponents {
    public static final DataComponentType<List<GenericStack>> STORAGE_CELL_INV = stacks("ae2:storage_cell_inv");
    public static final DataComponentType<List<GenericStack>> STORAGE_CELL_CONFIG_INV = stacks("ae2:storage_cell_config_inv");

    private static DataComponentType<List<GenericStack>> stacks(String name) {
        var codec = GenericStack.CODEC.listOf();
        return new DataComponentType<>(name, value -> (Tag) codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow(),
                tag -> codec.parse((com.mojang.serialization.DynamicOps<Tag>) NbtOps.INSTANCE, tag).getOrThrow());
    }

    private AEComponents() {}
}
