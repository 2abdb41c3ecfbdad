// Stand-in for Minecraft's PiglinAi: a piglin's anger and its choice of attack target.
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.player.Player;

public class PiglinAi {
    /** As long as Minecraft's piglins stay angry: 600 ticks. */
    private static final long ANGER_DURATION = 600L;

    /** Another piglin's hit is forgiven; any other attacker becomes the anger target. */
    protected static void wasHurtBy(Piglin piglin, LivingEntity attacker) {
        if (attacker instanceof AbstractPiglin) return;
        setAngerTarget(piglin, attacker);
    }

    protected static void setAngerTarget(AbstractPiglin piglin, LivingEntity target) {
        if (!piglin.canAttack(target)) return;
        piglin.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
        piglin.getBrain().setMemoryWithExpiry(MemoryModuleType.ANGRY_AT, target.getUUID(), ANGER_DURATION);
    }

    /**
     * StartAttacking's choice: the entity the piglin is angry at, else the nearest player within 16
     * blocks not wearing gold (the stand-in has no golden armour, so no player wears it).
     */
    static void updateTarget(Piglin piglin) {
        var brain = piglin.getBrain();
        LivingEntity current = brain.getMemory(MemoryModuleType.ATTACK_TARGET).orElse(null);
        if (current != null && (!current.isAlive() || !piglin.canAttack(current))) brain.eraseMemory(MemoryModuleType.ATTACK_TARGET);
        if (brain.hasMemoryValue(MemoryModuleType.ATTACK_TARGET) || !(piglin.level() instanceof ServerLevel level)) return;
        Entity angry = brain.getMemory(MemoryModuleType.ANGRY_AT).map(level::getEntity).orElse(null);
        LivingEntity next = angry instanceof LivingEntity living && piglin.canAttack(living) ? living : null;
        if (next == null) {
            for (Player player : level.players()) {
                if (player.distanceToSqr(piglin) <= 16 * 16 && piglin.canAttack(player)
                        && (next == null || player.distanceToSqr(piglin) < next.distanceToSqr(piglin))) next = player;
            }
        }
        if (next != null) brain.setMemory(MemoryModuleType.ATTACK_TARGET, next);
    }
}
