// Stand-in for Minecraft's PlayerSkin: only what this mod calls.
package net.minecraft.client.resources;

/** A player's skin; only its arm model is stood in. */
public final class PlayerSkin {
    public enum Model { SLIM, WIDE }

    private PlayerSkin() {}
}
