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

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.<Level>createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")),
            ResourceLocation.withDefaultNamespace("overworld"));
    public final boolean isClientSide;
    private final RegistryAccess registries;
    private final RandomSource random = RandomSource.create();
    private long gameTime;

    protected Level(boolean clientSide, RegistryAccess registries) {
        this.isClientSide = clientSide;
        this.registries = registries;
    }

    public RegistryAccess registryAccess() { return registries; }

    public boolean isClientSide() { return isClientSide; }

    public long getGameTime() { return gameTime; }

    /** Advanced once per server tick by the host. */
    public void tickTime() { gameTime++; }

    public RandomSource getRandom() { return random; }

    /** The stand-in host plays no sounds. */
    public void playSound(net.minecraft.world.entity.player.Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public abstract net.minecraft.world.entity.Entity getEntity(int id);

    /** The stand-in host has one level, the overworld. */
    public ResourceKey<Level> dimension() { return OVERWORLD; }
}
