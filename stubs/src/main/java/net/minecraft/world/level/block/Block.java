// Stand-in for Minecraft's Block: an entry of the block registry with its default state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private BlockState defaultState = new BlockState(this);

    public BlockState defaultBlockState() { return defaultState; }

    // Used by the Boundless part.
    /** A block event reaching the block; a plain block has none. */
    public boolean triggerEvent(BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, int paramA, int paramB) { return false; }
    /** Drops the stack as an item entity at the block's centre. */
    public static void popResource(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.item.ItemStack stack) {
        if (!stack.isEmpty() && level instanceof net.minecraft.server.level.ServerLevel server)
            server.addFreshEntity(new net.minecraft.world.entity.item.ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }

    /** A block with properties starts from a state that has them. */
    protected final void registerDefaultState(BlockState state) { defaultState = state; }

    // Used by the client part.
    public net.minecraft.network.chat.Component getName() {
        var id = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(this);
        return net.minecraft.network.chat.Component.translatable("block." + id.getNamespace() + "." + id.getPath().replace('/', '.'));
    }

    /** The stand-in's blocks grow nothing on random ticks. */
    public boolean isRandomlyTicking(BlockState state) { return false; }

    public void randomTick(BlockState state, net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos, net.minecraft.util.RandomSource random) {}
}
