// Stand-in for Minecraft's ArmorStand: only what this mod calls (the host spawns none).
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    public ArmorStand(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }
}
