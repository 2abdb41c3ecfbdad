// Stand-in for Minecraft's Packet: a vanilla packet; the stand-in host sends none anywhere.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
