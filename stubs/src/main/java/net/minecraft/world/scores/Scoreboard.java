// Stand-in for Minecraft's Scoreboard: no scores or teams are kept, so an entity leaves nothing behind.
package net.minecraft.world.scores;

import net.minecraft.world.entity.Entity;

public class Scoreboard {
    public void entityRemoved(Entity entity) {
    }
}
