/*
 * Each server player tick, works out whether the Little Prince is active (the diary accessory plus
 * carrying it). LittlePrinceFlight then grants or revokes flight, and this class keeps one
 * transient step-height modifier sized so the player's final step height reaches the configured
 * target plus a margin. Login, dimension change and respawn make the flight state resend to the
 * client. Clone, logout and server stop drop the per-player flight and carrying state.
 */
package com.raltetra.boundless;

import com.raltetra.api.CarryingApi;
import com.raltetra.config.BoundlessItemsConfig;
import com.raltetra.equipment.AccessoryEquipRules;
import com.raltetra.registry.ModRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "the_long_travail")
public final class LittlePrince {
    /**
     * Id of the only step-height modifier this class owns; the multiplier loop skips it and
     * removal uses it.
     */
    private static final ResourceLocation STEP = ResourceLocation.fromNamespaceAndPath("the_long_travail", "little_prince_step");
    private static final double STEP_MARGIN = 0.2D;
    /**
     * Tolerance for comparing the applied amount with the new one, since maxUpStep() returns a
     * float and tiny rounding would otherwise swap the modifier every tick.
     */
    private static final double STEP_EPSILON = 1.0E-6D;

    /**
     * Lowest priority, so the modifier is sized after higher-priority handlers of the same tick
     * have run.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void end(PlayerTickEvent.Post e) {
        if (e.getEntity() instanceof ServerPlayer p) {
            refresh(p);
        }
    }

    public static void refresh(ServerPlayer p) {
        boolean equipped = AccessoryEquipRules.hasDiary(p)
                && CarryingApi.isCarrying(p, ModRegistry.LITTLE_PRINCE);
        // Flight is updated even when the step attribute is missing, and its result, not the raw
        // equip check, gates the step bonus, so dead or spectating players get none.
        boolean active = LittlePrinceFlight.update(p, equipped);
        AttributeInstance attr = p.getAttribute(Attributes.STEP_HEIGHT);
        if (attr == null) {
            return;
        }

        AttributeModifier old = attr.getModifier(STEP);
        double current = old == null ? 0.0D : old.amount();
        double factor = 1;
        double total = 1;
        // Gathers the scaling of every other modifier: base multipliers add into factor and total
        // multipliers chain. ADD_VALUE modifiers are skipped because they are already part of the
        // current value.
        for (AttributeModifier modifier : attr.getModifiers()) {
            if (modifier.id().equals(STEP)) {
                continue;
            }
            switch (modifier.operation()) {
                case ADD_MULTIPLIED_BASE -> factor += modifier.amount();
                case ADD_MULTIPLIED_TOTAL -> total *= 1.0D + modifier.amount();
            }
        }
        double multiplier = factor * total;

        // Step height with this class's flat amount taken out, since that amount reaches the final
        // value scaled by multiplier.
        double without = p.maxUpStep() - current * multiplier;
        double target = BoundlessItemsConfig.get("prince.stepHeight");
        if (target > 0.0D) {
            target += STEP_MARGIN;
        }
        // Solves without + amount * multiplier = target, giving 0 when inactive or when the
        // multiplier is not positive. Example: config 1.0 becomes 1.2, without 0.6, multiplier 1,
        // so amount 0.6; next tick current is 0.6 and the epsilon check returns early.
        double amount = active && multiplier > 0.0D
                ? Math.max(0.0D, (target - without) / multiplier)
                : 0.0D;
        if (Math.abs(current - amount) < STEP_EPSILON) {
            return;
        }

        // The modifier is replaced, not edited: the old id is removed before a new one with the
        // same id is added.
        if (old != null) {
            attr.removeModifier(STEP);
        }
        if (amount > 0.0D) {
            attr.addTransientModifier(new AttributeModifier(
                    STEP, amount, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent e) {
        // Only marks the flight state so the next tick's update sends a packet.
        if (e.getEntity() instanceof ServerPlayer p) LittlePrinceFlight.resync(p);
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) LittlePrinceFlight.resync(p);
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) LittlePrinceFlight.resync(p);
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone e) {
        // The original player object is being replaced, so state keyed by it is dropped; the new
        // object starts with fresh state on its first update.
        if (e.getOriginal() instanceof ServerPlayer p) {
            LittlePrinceFlight.forget(p);
            CarryingApi.forget(p);
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) {
            LittlePrinceFlight.forget(p);
            CarryingApi.forget(p);
        }
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent e) {
        // The maps are static, so they are emptied when the server stops.
        LittlePrinceFlight.clear();
        CarryingApi.clear();
    }

    private LittlePrince() {}
}
