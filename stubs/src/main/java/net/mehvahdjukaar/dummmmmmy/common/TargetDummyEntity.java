// Stand-in for Dummmmmmy's TargetDummyEntity: a dummy that counts the damage it takes in combat and keeps its health.
package net.mehvahdjukaar.dummmmmmy.common;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class TargetDummyEntity extends Mob {
    public float totalDamageTakenInCombat;

    public TargetDummyEntity(EntityType<? extends Mob> type, Level level) { super(type, level); }

    /** Health a hit would take is counted in the combat total instead. */
    @Override
    public void setHealth(float health) {
        if (!damageContainers.isEmpty() && health < getHealth())
            onActuallyDamagedOrTrueDamageDetected(getHealth() - health, damageContainers.peek().getSource());
        else super.setHealth(health);
    }

    protected void onActuallyDamagedOrTrueDamageDetected(float amount, DamageSource source) {
        totalDamageTakenInCombat += amount;
    }
}
