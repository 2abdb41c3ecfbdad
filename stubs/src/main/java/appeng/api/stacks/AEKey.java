// Stand-in for AE2's AEKey: one kind of resource a cell stores (an item or a fluid), saved as NBT.
package appeng.api.stacks;

import net.minecraft.nbt.CompoundTag;

public abstract class AEKey {
    public abstract AEKeyType getType();

    /** The key as NBT, its type under "#t". */
    abstract CompoundTag toTag();

    static AEKey fromTag(CompoundTag tag) {
        return switch (tag.getString("#t")) {
            case "ae2:i" -> AEItemKey.fromTag(tag);
            case "ae2:f" -> new AEFluidKey(tag.getString("id"));
            default -> throw new IllegalArgumentException("Unknown AE2 key type: " + tag.getString("#t"));
        };
    }
}
