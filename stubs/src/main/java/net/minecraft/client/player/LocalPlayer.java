// Stand-in for Minecraft's LocalPlayer: only what this mod calls (the client's own player and its sprint rule).
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public LocalPlayer(Level level, String name) {
        super(level, name);
    }

    /** Vanilla's rule: sprinting starts only above 6 food. */
    private boolean hasEnoughFoodToStartSprinting() {
        return getFoodData().getFoodLevel() > 6.0F;
    }
}
