// Stand-in for Minecraft's FluidState: the fluid at a position, as the block it places.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.BlockState;

public class FluidState {
    private final BlockState legacyBlock;

    /** The block that holds this fluid: water or lava, or air for no fluid. */
    public FluidState(BlockState legacyBlock) { this.legacyBlock = legacyBlock; }

    public BlockState createLegacyBlock() { return legacyBlock; }
}
