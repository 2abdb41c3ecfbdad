// Stand-in for Minecraft's MemoryModuleType: only what this mod calls.
package net.minecraft.world.entity.ai.memory;

import java.util.UUID;

public class MemoryModuleType<U> {
    /** The player an allay follows. */
    public static final MemoryModuleType<UUID> LIKED_PLAYER = new MemoryModuleType<>();
}
