// Stand-in for Minecraft's ClientboundRemoveMobEffectPacket: tells clients an entity lost an effect.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.effect.MobEffect;

public record ClientboundRemoveMobEffectPacket(int entityId, Holder<MobEffect> effect) implements Packet<Object> {
}
