// Stand-in for Minecraft's MemoryModuleType: only what this mod calls.
package net.minecraft.world.entity.ai.memory;

import java.util.UUID;

public class MemoryModuleType<U> {
    /** The player an allay follows. */
    public static final MemoryModuleType<UUID> LIKED_PLAYER = new MemoryModuleType<>();

    // Used by the Far Reach part (the Tower of Babel).
    public static final MemoryModuleType<net.minecraft.world.entity.LivingEntity> ATTACK_TARGET = new MemoryModuleType<>();
    public static final MemoryModuleType<UUID> ANGRY_AT = new MemoryModuleType<>();
    public static final MemoryModuleType<net.minecraft.world.entity.LivingEntity> HURT_BY_ENTITY = new MemoryModuleType<>();
    public static final MemoryModuleType<net.minecraft.world.damagesource.DamageSource> HURT_BY = new MemoryModuleType<>();
}
