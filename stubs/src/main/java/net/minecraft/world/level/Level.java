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
    private final RandomSource random = RandomSource.create();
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

    /** The time of day: the game time, since the daylight cycle is on and nothing sets the time. */
    public long getDayTime() { return gameTime; }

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

    /** The stand-in world holds no blocks: every position is air. */
    @Override
    public BlockState getBlockState(BlockPos pos) { return Blocks.AIR.defaultBlockState(); }

    /** With no blocks, nothing stands between any position and the sky. */
    public boolean canSeeSky(BlockPos pos) { return true; }

    /** The stand-in host has one level, the overworld. */
    public ResourceKey<Level> dimension() { return OVERWORLD; }

    // Used by the Underworld part.
    /** The biome at the position. */
    public abstract net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> getBiome(BlockPos pos);
}
