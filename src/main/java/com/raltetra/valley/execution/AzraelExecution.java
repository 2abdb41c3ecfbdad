package com.raltetra.valley.execution;

import com.raltetra.combat.DirectStrikeDamage;
import com.raltetra.config.AzraelConfig;
import com.raltetra.config.ModeEffectRules;
import com.raltetra.mixin.execution.AzraelLivingAccessor;
import com.raltetra.underworld.SoulBannerKills;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * Azrael's execution driver: escalates until the target is dead, from ordinary hurts for its full
 * health to the generic kill, then to FinalExecution, each later step only if the config allows.
 * One execution runs at a time on a thread; active() is true for its whole run, so the hits it
 * deals roll no new executions.
 */
@EventBusSubscriber(modid = "the_long_travail")
public final class AzraelExecution {
    // Tracks the execution running on this thread so deaths can report back to it.
    private static final class Run {
        final LivingEntity target;
        boolean died;

        Run(LivingEntity target) {
            this.target = target;
        }
    }

    private static final ThreadLocal<Run> CURRENT = new ThreadLocal<>();

    public static boolean active() {
        return CURRENT.get() != null;
    }

    /**
     * Does nothing for a creative or spectator player unless the mode key allows it: SELF when the
     * executor turns on itself, TARGET otherwise. Runs on the server thread only.
     */
    public static void execute(LivingEntity executor, LivingEntity target) {
        if (CURRENT.get() != null || target.level().isClientSide || !target.isAlive()) {
            return;
        }
        var rule = target == executor ? ModeEffectRules.AZRAEL_SELF : ModeEffectRules.AZRAEL_TARGET;
        if (!rule.applies(target)) {
            return;
        }
        var run = new Run(target);
        CURRENT.set(run);
        try {
            if (executor instanceof Player player && target != player) {
                credit(target, player);
            }
            var strike = DirectStrikeDamage.source(target.level(), executor, executor);
            for (int attempt = 0; attempt < AzraelConfig.DAMAGE_ATTEMPTS.get() && !finished(run); attempt++) {
                // Health and absorption read anew each time, since a refused or reduced hurt may
                // leave either changed.
                target.hurt(strike, target.getMaxHealth() + target.getAbsorptionAmount());
            }
            if (!finished(run) && AzraelConfig.GENERIC_KILL_FALLBACK.get()) {
                // The damage /kill deals, in the amount it deals.
                target.hurt(target.damageSources().genericKill(), Float.MAX_VALUE);
            }
            if (!finished(run) && AzraelConfig.DIRECT_DEATH_FALLBACK.get()) {
                // The last resort, which no override or listener can refuse; its kill earns the
                // banner's soul even where a listener canceled the death.
                if (FinalExecution.commit(target, strike)) {
                    SoulBannerKills.executed(target, SoulBannerKills.capture(target, executor));
                }
            }
        } finally {
            CURRENT.remove();
        }
    }

    /**
     * A death reported back to the running execution; one of another target, or one whose death
     * event was canceled, changes nothing.
     */
    public static void deathResult(LivingEntity target, DamageSource source, boolean canceled) {
        var run = CURRENT.get();
        if (run != null && run.target == target && !canceled) {
            run.died = true;
        }
    }

    // Last, so the report sees whether any listener canceled the death.
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void death(LivingDeathEvent event) {
        deathResult(event.getEntity(), event.getSource(), event.isCanceled());
    }

    /**
     * The kill counts as the player's, as a player's own hit would make it: setLastHurtByPlayer
     * stamps the tick count, so the recent-hit window is set to the 100 ticks a hit opens.
     */
    private static void credit(LivingEntity target, Player player) {
        var living = (AzraelLivingAccessor)target;
        if (living.travail$lastPlayer() != player) {
            target.setLastHurtByPlayer(player);
        }
        living.travail$recentPlayerHit(100);
    }

    // A removed target is past executing even if it never died.
    private static boolean finished(Run run) {
        return run.died || ((AzraelLivingAccessor)run.target).travail$dead() || run.target.isRemoved();
    }

    private AzraelExecution() {}
}
