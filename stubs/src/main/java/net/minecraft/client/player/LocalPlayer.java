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

    // Used by the Far Reach part (the glide the client starts).
    /** The input's jump, read from the jump key each tick (vanilla's KeyboardInput). */
    private boolean jumping;

    /** Vanilla's glide start: the jump key pressed in the air, when the chest item flies, starts a glide here and asks the server for it. */
    @Override
    public void aiStep() {
        boolean wasJumping = jumping;
        jumping = minecraft.options.keyJump.isDown();
        if (jumping && !wasJumping && !onGround() && !getAbilities().flying && !isPassenger()) {
            net.minecraft.world.item.ItemStack chest = getItemBySlot(net.minecraft.world.entity.EquipmentSlot.CHEST);
            if (chest.canElytraFly(this) && tryToStartFallFlying())
                minecraft.getConnection().send(new net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket(this,
                        net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket.Action.START_FALL_FLYING));
        }
        super.aiStep();
    }
}
