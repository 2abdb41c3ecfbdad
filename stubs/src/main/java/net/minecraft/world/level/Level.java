// Stand-in for Minecraft's Level: only what this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelData;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.<Level>createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")),
            ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(
            ResourceKey.<Level>createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")),
            ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(
            ResourceKey.<Level>createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")),
            ResourceLocation.withDefaultNamespace("the_end"));
    public final boolean isClientSide;
    private final LevelData levelData = new LevelData();
    private final RegistryAccess registries;
    public final RandomSource random = RandomSource.create();
    private long gameTime;

    protected Level(boolean clientSide, RegistryAccess registries) {
        this.isClientSide = clientSide;
        this.registries = registries;
    }

    public RegistryAccess registryAccess() { return registries; }

    private net.minecraft.world.damagesource.DamageSources damageSources;

    public net.minecraft.world.damagesource.DamageSources damageSources() {
        if (damageSources == null) damageSources = new net.minecraft.world.damagesource.DamageSources(registries);
        return damageSources;
    }

    public boolean isClientSide() { return isClientSide; }

    public long getGameTime() { return gameTime; }

    /** The time of day: it runs with the game time, from where setDayTime last put it. */
    public long getDayTime() { return gameTime + dayOffset; }

    /** Advanced once per server tick by the host. */
    public void tickTime() { gameTime++; }

    public RandomSource getRandom() { return random; }

    /** The stand-in host plays no sounds. */
    public void playSound(net.minecraft.world.entity.player.Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public abstract net.minecraft.world.entity.Entity getEntity(int id);

    /** Whether the chunk holding the position is loaded. */
    public abstract boolean hasChunkAt(BlockPos pos);

    /** The weather. */
    public LevelData getLevelData() { return levelData; }

    public int getMinBuildHeight() { return -64; }

    public int getMaxBuildHeight() { return 320; }

    /** The block set at the position (setBlock); every other position is air. */
    @Override
    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    /** Whether no block set above the position keeps the sky light out. */
    public boolean canSeeSky(BlockPos pos) {
        for (var entry : blocks.entrySet()) {
            BlockPos at = entry.getKey();
            if (at.getX() == pos.getX() && at.getZ() == pos.getZ() && at.getY() > pos.getY() && !entry.getValue().propagatesSkylightDown(this, at)) return false;
        }
        return true;
    }

    /** The stand-in host has one level, the overworld. */
    public ResourceKey<Level> dimension() { return OVERWORLD; }

    // Used by the Far Reach part.
    private long dayOffset;
    /** As the time command sets it; the day goes on from there. */
    public void setDayTime(long time) { dayOffset = time - gameTime; }

    // Used by the Abyss part.
    /** The biome at the position. */
    public abstract net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> getBiome(BlockPos pos);

    // Used by the Boundless part.
    /** Whether the box overlaps no block that blocks motion; the stand-in world holds no blocks. */
    public boolean noCollision(net.minecraft.world.entity.Entity entity, net.minecraft.world.phys.AABB box) {
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX - 1.0E-7, box.maxY - 1.0E-7, box.maxZ - 1.0E-7))) {
            if (getBlockState(pos).blocksMotion()) return false;
        }
        return true;
    }
    /** The entities of the class inside the box that pass the filter. */
    public abstract <T extends net.minecraft.world.entity.Entity> java.util.List<T> getEntitiesOfClass(Class<T> type, net.minecraft.world.phys.AABB box, java.util.function.Predicate<? super T> filter);

    // Used by the Final Execution (the Deep Valley part).
    /** The server this level runs on; a client level has none. */
    public net.minecraft.server.MinecraftServer getServer() { return null; }

    // Used by the Far Reach part (the Tower of Babel).
    /** The players in the level. */
    public abstract java.util.List<? extends net.minecraft.world.entity.player.Player> players();

    // Used by the Abyss part (Perfect Fluid's copy).
    /** The server's recipes. */
    public abstract net.minecraft.world.item.crafting.RecipeManager getRecipeManager();

    // Used by the Boundless part (flower breaks).
    /** The stand-in world's blocks: only the positions set to something but air. */
    private final java.util.Map<BlockPos, BlockState> blocks = new java.util.HashMap<>();
    /** Sets the block at the position (air removes it); flag 1 tells the neighbours, as in Minecraft (the other flags do nothing here). */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        if (state.is(Blocks.AIR)) blocks.remove(pos);
        else blocks.put(pos.immutable(), state);
        if ((flags & 1) != 0) updateNeighborsAt(pos, old.getBlock());
        return true;
    }

    // Used by the Deep Valley part (the tremor's block breaking).
    private final net.minecraft.world.level.border.WorldBorder worldBorder = new net.minecraft.world.level.border.WorldBorder();
    public net.minecraft.world.level.border.WorldBorder getWorldBorder() { return worldBorder; }
    /** The stand-in has no spawn protection, so a player may act on any position. */
    public boolean mayInteract(net.minecraft.world.entity.player.Player player, BlockPos pos) { return true; }
    /** The stand-in world places no block entities. */
    public net.minecraft.world.level.block.entity.BlockEntity getBlockEntity(BlockPos pos) { return null; }
    /** A water or lava block is its own fluid; any other position holds none (the stand-in has no waterlogged blocks). */
    public net.minecraft.world.level.material.FluidState getFluidState(BlockPos pos) {
        BlockState state = getBlockState(pos);
        boolean fluid = state.is(Blocks.WATER) || state.is(Blocks.LAVA);
        return new net.minecraft.world.level.material.FluidState(fluid ? state : Blocks.AIR.defaultBlockState());
    }
    /** Particles and sounds for the clients; the stand-in shows none. */
    public void levelEvent(int type, BlockPos pos, int data) {}
    // Used by the client part (the lantern light, and the growth that the flower tooltip brings in).
    /** NeoForge's: whether every chunk within range of the position is loaded. */
    public boolean isAreaLoaded(BlockPos center, int range) {
        for (int x = (center.getX() - range) >> 4; x <= (center.getX() + range) >> 4; x++)
            for (int z = (center.getZ() - range) >> 4; z <= (center.getZ() + range) >> 4; z++)
                if (!hasChunkAt(new BlockPos(x << 4, center.getY(), z << 4))) return false;
        return true;
    }

    public int getMinSection() { return getMinBuildHeight() >> 4; }

    public int getMaxSection() { return ((getMaxBuildHeight() - 1) >> 4) + 1; }

    // Used by the Abyss part (a thrown lingering potion and its cloud).
    /** LevelWriter's default: only a server level takes a new entity. */
    public boolean addFreshEntity(net.minecraft.world.entity.Entity entity) { return false; }
    // Used by the Boundless part (neighbour updates and scheduled ticks held in a time-stop field).
    private long subTickCount;
    /** The order of ticks scheduled for the same game time. */
    public long nextSubTickCount() { return subTickCount++; }
    /** A client level runs no scheduled ticks (Minecraft's drops them); the server level keeps them. */
    public void scheduleTick(BlockPos pos, net.minecraft.world.level.block.Block block, int delay) {}
    /** Tells the block at pos that its neighbour at fromPos (a block of that type) changed. */
    public void neighborChanged(BlockPos pos, net.minecraft.world.level.block.Block block, BlockPos fromPos) {
        BlockState state = getBlockState(pos);
        state.getBlock().neighborChanged(state, this, pos, block, fromPos, false);
    }
    /** Tells the six neighbours of pos that the block there changed (block is the one it was). */
    public void updateNeighborsAt(BlockPos pos, net.minecraft.world.level.block.Block block) {
        for (net.minecraft.core.Direction direction : net.minecraft.core.Direction.values()) neighborChanged(pos.relative(direction), block, pos);
    }
    /** Whether a neighbour gives pos a redstone signal (the stand-in carries no signal through other blocks). */
    public boolean hasNeighborSignal(BlockPos pos) {
        for (net.minecraft.core.Direction direction : net.minecraft.core.Direction.values()) {
            BlockPos from = pos.relative(direction);
            BlockState state = getBlockState(from);
            if (state.getBlock().getSignal(state, this, from, direction) > 0) return true;
        }
        return false;
    }
}
