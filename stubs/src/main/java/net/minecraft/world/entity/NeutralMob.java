// Stand-in for Minecraft's NeutralMob: only what this mod calls (the player a neutral mob is angry at, and for how long).
package net.minecraft.world.entity;

import java.util.UUID;

public interface NeutralMob {
    UUID getPersistentAngerTarget();

    void setPersistentAngerTarget(UUID target);

    void setRemainingPersistentAngerTime(int ticks);
}
