// Stand-in for Minecraft's Gui: only what this mod calls.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** The in-game overlay: the action-bar message and the ticks it still shows. */
public class Gui {
    private final Minecraft minecraft;
    private Component overlayMessageString;
    private int overlayMessageTime;
    /** The height of the status rows drawn above the hotbar on each side (health and armour; food and air). */
    public int leftHeight = 39;
    public int rightHeight = 39;

    public Gui(Minecraft minecraft) { this.minecraft = minecraft; }

    public void setOverlayMessage(Component message, boolean animateColor) {
        overlayMessageString = message;
        overlayMessageTime = 60;
    }

    public void tick() {
        if (overlayMessageTime > 0) overlayMessageTime--;
    }

    /** The action bar as drawn now: null once its time is up. */
    public Component overlayMessage() { return overlayMessageTime > 0 ? overlayMessageString : null; }
}
