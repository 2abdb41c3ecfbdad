/*
 * Decodes an effect from the packet and applies it to a client entity only when the dimension, the
 * entity id and the UUID all match. synchronize runs only when writeVerified returns true.
 */
package com.raltetra.client;

import com.raltetra.network.InsertedEffectPacket;
import com.raltetra.runtime.effects.EffectInsertion;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Applies an inserted effect received from the server to the matching client entity. */
final class InsertedEffectClient {
    static void receive(InsertedEffectPacket packet) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null || !level.dimension().location().equals(packet.dimension())) return;
        Entity entity = level.getEntity(packet.id());
        if (!(entity instanceof LivingEntity target) || !target.getUUID().equals(packet.uuid())) return;
        // If the packet's effect data cannot be loaded, load returns null and nothing is applied.
        MobEffectInstance effect = MobEffectInstance.load(packet.effect());
        if (effect != null && EffectInsertion.writeVerified(target, effect)) {
            EffectInsertion.synchronize(target, effect);
        }
    }

    private InsertedEffectClient() {}
}
