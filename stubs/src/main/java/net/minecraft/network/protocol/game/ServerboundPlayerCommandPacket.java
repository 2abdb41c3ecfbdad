// Stand-in for Minecraft's ServerboundPlayerCommandPacket: only what the client's glide start sends.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/** A player's command to the server; the server reads its action (the player is the connection's). */
public class ServerboundPlayerCommandPacket implements Packet<Object> {
    private final Action action;

    public ServerboundPlayerCommandPacket(Entity entity, Action action) { this.action = action; }

    public Action getAction() { return action; }

    /** The actions the stand-in's client sends. */
    public enum Action { START_FALL_FLYING }
}
