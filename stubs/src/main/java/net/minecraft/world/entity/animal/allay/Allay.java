// Stand-in for Minecraft's Allay: only what this mod calls.
package net.minecraft.world.entity.animal.allay;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.level.Level;

public class Allay extends Mob {
    /**
     * Here a bare Brain; Minecraft's AllayAi builds it.
     */
    private final Brain<Allay> brain = new Brain<>();

    public Allay(EntityType<? extends Allay> type, Level level) {
        super(type, level);
    }

    public Brain<Allay> getBrain() { return brain; }
}
