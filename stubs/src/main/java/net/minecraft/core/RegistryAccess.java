// Stand-in for Minecraft's RegistryAccess: the lookup a level hands to serialisation.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {};
}
