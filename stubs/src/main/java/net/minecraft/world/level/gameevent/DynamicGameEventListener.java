// Stand-in for Minecraft's DynamicGameEventListener: only what this mod calls.
package net.minecraft.world.level.gameevent;

import net.minecraft.server.level.ServerLevel;

/** A game-event listener an entity carries; the stand-in's entities carry none. */
public class DynamicGameEventListener<T> {
    public void remove(ServerLevel level) {
    }
}
