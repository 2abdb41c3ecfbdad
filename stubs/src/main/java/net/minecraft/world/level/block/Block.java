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

    // Used by the Flourishing part (growth).
    /** Whether the block takes random ticks; a plain block does not. */
    public boolean isRandomlyTicking(BlockState state) { return false; }

    /** One random tick; a plain block does nothing. */
    public void randomTick(BlockState state, net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos, net.minecraft.util.RandomSource random) {}

    // Used by the Deep Valley part (the tremor's block breaking).
    public static final int UPDATE_ALL = 3;
    /** Hardness (negative: unbreakable) and whether only the right tool gets drops; Blocks sets them for vanilla's blocks. */
    float destroyTime;
    boolean requiresCorrectToolForDrops;

    public float defaultDestroyTime() { return destroyTime; }

    public boolean requiresCorrectToolForDrops() { return requiresCorrectToolForDrops; }
    /** Minecraft numbers every state; here a state gets its number the first time one is asked for. */
    private static final java.util.List<BlockState> STATE_IDS = new java.util.ArrayList<>();

    public static synchronized int getId(BlockState state) {
        int id = STATE_IDS.indexOf(state);
        if (id >= 0) return id;
        STATE_IDS.add(state);
        return STATE_IDS.size() - 1;
    }

    /** After the block is gone; a plain block does nothing. */
    public void destroy(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, BlockState state) {}

    /** A player's harvest: the exhaustion of breaking, then the drops for the tool. */
    public void playerDestroy(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.core.BlockPos pos,
                              BlockState state, net.minecraft.world.level.block.entity.BlockEntity blockEntity, net.minecraft.world.item.ItemStack tool) {
        player.causeFoodExhaustion(0.005F);
        dropResources(state, level, pos, blockEntity, player, tool);
    }

    public static void dropResources(BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos,
                                     net.minecraft.world.level.block.entity.BlockEntity blockEntity, net.minecraft.world.entity.Entity entity, net.minecraft.world.item.ItemStack tool) {
        if (level instanceof net.minecraft.server.level.ServerLevel server)
            getDrops(state, server, pos, blockEntity, entity, tool).forEach(stack -> popResource(level, pos, stack));
    }

    /** The block's loot table rolled at its centre with the tool (and the breaker, if any). */
    public static java.util.List<net.minecraft.world.item.ItemStack> getDrops(BlockState state, net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos,
                                                                             net.minecraft.world.level.block.entity.BlockEntity blockEntity, net.minecraft.world.entity.Entity entity, net.minecraft.world.item.ItemStack tool) {
        var builder = new net.minecraft.world.level.storage.loot.LootParams.Builder(level)
                .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.ORIGIN, net.minecraft.world.phys.Vec3.atCenterOf(pos))
                .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.TOOL, tool)
                .withOptionalParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.THIS_ENTITY, entity)
                .withOptionalParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.BLOCK_ENTITY, blockEntity);
        return state.getDrops(builder);
    }

    /** BlockBehaviour's: the table blocks/<path> in the block's namespace, rolled with the state. */
    public java.util.List<net.minecraft.world.item.ItemStack> getDrops(BlockState state, net.minecraft.world.level.storage.loot.LootParams.Builder params) {
        var id = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(this);
        var key = net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.LOOT_TABLE, id.withPrefix("blocks/"));
        var lootParams = params.withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.BLOCK_STATE, state)
                .create(net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.BLOCK);
        return lootParams.getLevel().getServer().reloadableRegistries().getLootTable(key).getRandomItems(lootParams);
    }

    // Used by the client part.
    public net.minecraft.network.chat.Component getName() {
        var id = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(this);
        return net.minecraft.network.chat.Component.translatable("block." + id.getNamespace() + "." + id.getPath().replace('/', '.'));
    }

    // Used by the Boundless part (neighbour updates and scheduled ticks held in a time-stop field).
    /** A neighbour at fromPos changed; a plain block does nothing. */
    public void neighborChanged(BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, Block block,
                                net.minecraft.core.BlockPos fromPos, boolean movedByPiston) {}

    /** A scheduled tick; a plain block does nothing. */
    public void tick(BlockState state, net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos, net.minecraft.util.RandomSource random) {}

    /** The redstone signal the block gives towards direction; a plain block gives none. */
    public int getSignal(BlockState state, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, net.minecraft.core.Direction direction) { return 0; }
}
