// Stand-in for Minecraft's LocalPlayer: only what this mod calls (the client's own player and its sprint rule).
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** The client's own player; an action-bar message goes to the gui, as in the game. */
public class LocalPlayer extends net.minecraft.client.player.AbstractClientPlayer {
    private final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, String name) {
        super(level, name);
        this.minecraft = minecraft;
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        if (overlay) minecraft.gui.setOverlayMessage(message, false);
        else super.displayClientMessage(message, false);
    }

    /** Vanilla's rule: sprinting starts only above 6 food. */
    private boolean hasEnoughFoodToStartSprinting() {
        return getFoodData().getFoodLevel() > 6.0F;
    }
}
