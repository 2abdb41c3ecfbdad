// Stand-in for Minecraft's Level: only what this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;

public abstract class Level {
    public final boolean isClientSide;
    private final RegistryAccess registries;

    protected Level(boolean clientSide, RegistryAccess registries) {
        this.isClientSide = clientSide;
        this.registries = registries;
    }

    public RegistryAccess registryAccess() { return registries; }

    public boolean isClientSide() { return isClientSide; }
}
