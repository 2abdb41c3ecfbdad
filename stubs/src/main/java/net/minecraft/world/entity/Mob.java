// Stand-in for Minecraft's Mob: a living entity the host spawns by type.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    // Used by the Underworld part (a mixin target).
    /** The mob's melee hit with its attack damage attribute; mobs hold no enchanted items in the host. */
    public boolean doHurtTarget(Entity target) {
        return target.hurt(damageSources().mobAttack(this),
                (float) getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE));
    }
}
