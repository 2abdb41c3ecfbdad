// Stand-in for Minecraft's ResourceManager: only what this mod calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * The client's resources; the stand-in's packs are the class path: each copy of
 * assets/<namespace>/<path> on it, in class path order.
 */
public class ResourceManager {
    public List<Resource> getResourceStack(ResourceLocation location) {
        List<Resource> stack = new ArrayList<>();
        try {
            for (URL url : Collections.list(ResourceManager.class.getClassLoader()
                    .getResources("assets/" + location.getNamespace() + "/" + location.getPath()))) {
                stack.add(new Resource(url.toString(), url::openStream));
            }
        } catch (IOException ignored) {
            // An unreadable class path holds no resources.
        }
        return stack;
    }

    /** The top pack's copy (the stack's last). */
    public Resource getResourceOrThrow(ResourceLocation location) throws java.io.FileNotFoundException {
        List<Resource> stack = getResourceStack(location);
        if (stack.isEmpty()) throw new java.io.FileNotFoundException(location.toString());
        return stack.getLast();
    }
}
