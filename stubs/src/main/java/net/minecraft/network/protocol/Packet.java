// Stand-in for Minecraft's Packet: a vanilla packet; the stand-in host carries only the client's player commands (ClientPacketListener.send).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
