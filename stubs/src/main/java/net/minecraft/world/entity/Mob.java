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

    // Used by the Far Reach part (the Tower of Babel).
    private LivingEntity target;
    private final net.minecraft.world.entity.ai.navigation.PathNavigation navigation = new net.minecraft.world.entity.ai.navigation.PathNavigation();

    public LivingEntity getTarget() { return target; }

    public void setTarget(LivingEntity target) { this.target = target; }

    public net.minecraft.world.entity.ai.navigation.PathNavigation getNavigation() { return navigation; }

    /**
     * The AI step of each server tick: the brain's memories count down, a target gone from the world is dropped,
     * the retaliation most mobs have (HurtByTargetGoal) turns on the last attacker, then the type's own step.
     */
    @SuppressWarnings("unchecked")
    protected final void serverAiStep() {
        ((net.minecraft.world.entity.ai.Brain<LivingEntity>) getBrain()).tick((net.minecraft.server.level.ServerLevel) level(), this);
        if (target != null && !target.isAlive()) setTarget(null);
        LivingEntity attacker = getLastHurtByMob();
        if (attacker != null && attacker != target && canAttack(attacker)) setTarget(attacker);
        customServerAiStep();
    }

    protected void customServerAiStep() {}

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && isAlive()) serverAiStep();
    }
}
