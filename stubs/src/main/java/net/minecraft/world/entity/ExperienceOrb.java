// Stand-in for Minecraft's ExperienceOrb: only what this mod calls (no block or mob in the stand-in drops experience).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }
}
