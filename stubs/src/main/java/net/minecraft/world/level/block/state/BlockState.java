// Stand-in for Minecraft's BlockState: a block, and how it lets sky light through (air does, other blocks do not).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this(block, java.util.Map.of()); }

    public Block getBlock() { return block; }

    public boolean is(Block other) { return block == other; }

    /** Whether the block is in the tag, by the vanilla members BlockTags lists (no block tags are loaded from data). */
    public boolean is(net.minecraft.tags.TagKey<Block> tag) {
        return net.minecraft.tags.BlockTags.VANILLA.getOrDefault(tag, java.util.List.of())
                .contains(net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(block));
    }

    public int getLightBlock(BlockGetter level, BlockPos pos) { return block == Blocks.AIR ? 0 : 15; }

    public boolean propagatesSkylightDown(BlockGetter level, BlockPos pos) { return block == Blocks.AIR; }

    // Used by the Boundless part.
    /** Every block but air is solid in the stand-in. */
    public boolean blocksMotion() { return block != Blocks.AIR; }

    // Used by the Boundless part (pistons).
    /** The state's property values (a piston's facing); blocks without properties have none. */
    private final java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values;

    private BlockState(Block block, java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    /** Each property the state has, with its value (a loot table's block_state_property condition reads them by name). */
    public java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> getValues() { return values; }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(net.minecraft.world.level.block.state.properties.Property<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot get property " + property.getName() + " as it does not exist in " + block);
        return (T) values.get(property);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(net.minecraft.world.level.block.state.properties.Property<T> property, V value) {
        var changed = new java.util.HashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, java.util.Map.copyOf(changed));
    }

    @Override public boolean equals(Object other) { return other instanceof BlockState state && state.block == block && state.values.equals(values); }
    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }

    // Used by the Flourishing part (growth).
    public boolean isRandomlyTicking() { return block.isRandomlyTicking(this); }

    public void randomTick(net.minecraft.server.level.ServerLevel level, BlockPos pos, net.minecraft.util.RandomSource random) { block.randomTick(this, level, pos, random); }

    // Used by the Deep Valley part (the tremor's block breaking).
    public boolean isAir() { return block == Blocks.AIR; }

    /** The block's hardness; negative for an unbreakable block. */
    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return block.defaultDestroyTime(); }

    /** NeoForge's harvest check: a block that needs the right tool drops nothing without one (the stand-in has no mining tools). */
    public boolean canHarvestBlock(BlockGetter level, BlockPos pos, net.minecraft.world.entity.player.Player player) { return !block.requiresCorrectToolForDrops(); }

    /** NeoForge's: the block gives way to the fluid that was in it. */
    public boolean onDestroyedByPlayer(net.minecraft.world.level.Level level, BlockPos pos, net.minecraft.world.entity.player.Player player,
                                       boolean willHarvest, net.minecraft.world.level.material.FluidState fluid) {
        return level.setBlock(pos, fluid.createLegacyBlock(), net.minecraft.world.level.block.Block.UPDATE_ALL);
    }

    public java.util.List<net.minecraft.world.item.ItemStack> getDrops(net.minecraft.world.level.storage.loot.LootParams.Builder params) { return block.getDrops(this, params); }

    // Used by the Boundless part (scheduled ticks held in a time-stop field).
    public void tick(net.minecraft.server.level.ServerLevel level, BlockPos pos, net.minecraft.util.RandomSource random) { block.tick(this, level, pos, random); }
}
