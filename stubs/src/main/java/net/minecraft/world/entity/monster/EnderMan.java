// Stand-in for Minecraft's EnderMan: a neutral mob (the stare that provokes it needs a facing the stand-in's players lack).
package net.minecraft.world.entity.monster;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EnderMan extends Mob implements NeutralMob, Enemy {
    private UUID persistentAngerTarget;
    private int remainingPersistentAngerTime;

    public EnderMan(EntityType<? extends EnderMan> type, Level level) { super(type, level); }

    @Override public UUID getPersistentAngerTarget() { return persistentAngerTarget; }
    @Override public void setPersistentAngerTarget(UUID target) { persistentAngerTarget = target; }
    @Override public void setRemainingPersistentAngerTime(int ticks) { remainingPersistentAngerTime = ticks; }

    /** Minecraft's also changes the enderman's look and speed, which the stand-in keeps neither of. */
    @Override
    public void setTarget(LivingEntity target) { super.setTarget(target); }

    /** The stand-in's players face nowhere, so none looks at an enderman. */
    boolean isLookingAtMe(Player player) { return false; }
}
