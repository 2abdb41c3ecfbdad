// Stand-in for NeoForge's EventHooks: the hooks the host's living entities call.
package net.neoforged.neoforge.event;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;

public final class EventHooks {
    /** The amount to heal after LivingHealEvent's listeners; 0 when one cancelled it. */
    public static float onLivingHeal(LivingEntity entity, float amount) {
        LivingHealEvent event = NeoForge.EVENT_BUS.post(new LivingHealEvent(entity, amount));
        return event.isCanceled() ? 0 : event.getAmount();
    }

    private EventHooks() {}
}
