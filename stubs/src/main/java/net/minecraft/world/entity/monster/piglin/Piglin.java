// Stand-in for Minecraft's Piglin: a brain mob whose target is its brain's attack target (PiglinAi chooses it).
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.level.Level;

public class Piglin extends AbstractPiglin {
    public Piglin(EntityType<? extends Piglin> type, Level level) { super(type, level); }

    @Override
    public LivingEntity getTarget() { return getBrain().getMemory(MemoryModuleType.ATTACK_TARGET).orElse(null); }

    /** A hit from a living attacker goes to PiglinAi, which makes the piglin angry at it. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean hurt = super.hurt(source, amount);
        if (hurt && !level().isClientSide && source.getEntity() instanceof LivingEntity attacker) PiglinAi.wasHurtBy(this, attacker);
        return hurt;
    }

    @Override
    protected void customServerAiStep() { PiglinAi.updateTarget(this); }
}
