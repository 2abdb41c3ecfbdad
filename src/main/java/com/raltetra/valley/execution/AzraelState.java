package com.raltetra.valley.execution;

import com.raltetra.TravailAspect;
import com.raltetra.api.CarryingApi;
import com.raltetra.api.TravailStateApi;
import com.raltetra.config.AzraelConfig;
import com.raltetra.integration.MaidIntegration;
import com.raltetra.registry.ModRegistry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * A player's Azrael rolls. Under Deep Valley Witness every hit dealt rolls; under Malice a hit
 * taken arms a charge, and the next hit dealt spends it on a Malice roll. A roll that lands
 * executes through AzraelExecution once the hit that rolled it is over.
 */
@EventBusSubscriber(modid = "the_long_travail")
public final class AzraelState {
    private static final Set<UUID> ARMED = new HashSet<>();

    /** An execution waiting for the end of the server tick, with the player it belongs to. */
    private record Pending(UUID player, Runnable action) {
    }

    private static final List<Pending> PENDING = new ArrayList<>();

    /** A hit taken while carrying Azrael under Deep Valley Malice arms the next Malice roll. */
    public static void received(ServerPlayer player, DamageSource source) {
        if (CarryingApi.isCarrying(player, ModRegistry.AZRAEL)
                && TravailStateApi.state(player, TravailAspect.DEEP_VALLEY) == TravailStateApi.AspectState.MALICE) {
            ARMED.add(player.getUUID());
        }
    }

    /**
     * The Witness roll: 1 executes the target, 2 the wielder, 0 neither. One roll serves both
     * chances; when they add up to more than 1 they are scaled down to share it.
     */
    public static int witnessOutcome(double roll, double target, double self) {
        double scale = Math.max(1.0, target + self);
        if (roll < target / scale) return 1;
        return roll < (target + self) / scale ? 2 : 0;
    }

    /**
     * The player's twin of the maid's roll (MaidCombatFeedback.azrael), run for each hit this
     * player landed: Witness rolls the target and self chances, Malice spends the armed charge on
     * maliceChance. Outcome 1 executes the victim, 2 the player.
     */
    public static void damageDealt(ServerPlayer player, LivingEntity target) {
        // No roll while an execution is active, and no roll against a player this player may not
        // harm.
        if (AzraelExecution.active() || target instanceof Player other
                && !MaidIntegration.canHarm(player, other)) return;
        if (!CarryingApi.isCarrying(player, ModRegistry.AZRAEL)) return;
        TravailStateApi.AspectState state = TravailStateApi.state(player, TravailAspect.DEEP_VALLEY);
        int outcome = 0;
        if (state == TravailStateApi.AspectState.WITNESS) outcome = witnessOutcome(player.getRandom().nextDouble(), AzraelConfig.TARGET.get(), AzraelConfig.SELF.get());
        else if (state == TravailStateApi.AspectState.MALICE && ARMED.remove(player.getUUID())) {
            // The charge is spent before the roll, so a failed roll still needs another hit taken
            // to re-arm.
            outcome = player.getRandom().nextDouble() < AzraelConfig.MALICE.get() ? 1 : 0;
        }
        if (outcome == 0) return;
        LivingEntity victim = outcome == 2 ? player : target;
        // The execution waits for the end of the server tick, so the hit that rolled it finishes
        // first. The captured level lets it be dropped if either side left it or the player died
        // meanwhile; forget() drops it with the rest of the player's state.
        Level level = player.level();
        PENDING.add(new Pending(player.getUUID(), () -> {
            if (player.isAlive() && !player.isRemoved() && player.level() == level && victim.level() == level)
                AzraelExecution.execute(player, victim);
        }));
    }

    public static void forget(ServerPlayer player) {
        ARMED.remove(player.getUUID());
        PENDING.removeIf(pending -> pending.player().equals(player.getUUID()));
    }

    /**
     * Runs the executions rolled during this tick. The count is taken first, so an execution
     * rolled while draining waits for the next tick.
     */
    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        for (int count = PENDING.size(); count-- > 0 && !PENDING.isEmpty(); ) PENDING.removeFirst().action().run();
    }

    private AzraelState() {
    }
}
