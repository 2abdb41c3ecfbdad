// Stand-in for AE2's AEFluidKey: a fluid, by id.
package appeng.api.stacks;

import net.minecraft.nbt.CompoundTag;

public final class AEFluidKey extends AEKey {
    /**
     * A bare id string; AE2's AEFluidKey holds a Fluid and components.
     */
    private final String fluid;

    AEFluidKey(String fluid) { this.fluid = fluid; }

    @Override public AEKeyType getType() { return AEKeyType.fluids(); }

    @Override CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.putString("#t", "ae2:f");
        tag.putString("id", fluid);
        return tag;
    }

    @Override public boolean equals(Object other) { return other instanceof AEFluidKey key && fluid.equals(key.fluid); }

    @Override public int hashCode() { return fluid.hashCode(); }
}
