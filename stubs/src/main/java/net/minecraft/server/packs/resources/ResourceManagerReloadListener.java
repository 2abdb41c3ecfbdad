// Stand-in for Minecraft's ResourceManagerReloadListener: only what this mod calls.
package net.minecraft.server.packs.resources;

/** Rebuilds what it keeps from the resources each time they (re)load. */
public interface ResourceManagerReloadListener {
    void onResourceManagerReload(ResourceManager resourceManager);
}
