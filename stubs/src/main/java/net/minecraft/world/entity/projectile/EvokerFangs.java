// Stand-in for Minecraft's EvokerFangs: only what this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class EvokerFangs extends Entity {
    private LivingEntity owner;

    public EvokerFangs(EntityType<? extends EvokerFangs> type, Level level) {
        super(type, level);
    }

    /**
     * Always null in this stub, as nothing sets owner; Minecraft's fangs return their caster.
     */
    public LivingEntity getOwner() { return owner; }
}
