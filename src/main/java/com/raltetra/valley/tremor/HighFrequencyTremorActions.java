/*
 * Turns a sneaking main-hand right-click on a block into a remote break. This needs the tremor
 * item in hand and the Deep Valley aspect not inactive. The event is cancelled on both sides. The
 * server alone then tries the FTB Ultimine compat path and, if that declines, breaks the single
 * block through PlayerBlockBreaker using the player's current aspect state. Runtime exceptions
 * from either path are logged and reported to the player, not rethrown.
 */
package com.raltetra.valley.tremor;

import com.raltetra.TravailAspect;
import com.raltetra.api.TravailStateApi;
import com.raltetra.compat.ftbultimine.TremorUltimine;
import com.raltetra.item.HighFrequencyTremorItem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "the_long_travail")
public final class HighFrequencyTremorActions {
    public static boolean eligible(Player player, InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND && player.isShiftKeyDown()
            && player.getMainHandItem().getItem() instanceof HighFrequencyTremorItem
            && TravailStateApi.state(player, TravailAspect.DEEP_VALLEY)
                != TravailStateApi.AspectState.INACTIVE;
    }

    @SubscribeEvent
    public static void use(PlayerInteractEvent.RightClickBlock event) {
        var player = event.getEntity();
        // Leaves alone events that another handler cancelled or that deny block or item use.
        if (event.isCanceled() || event.getUseBlock() == TriState.FALSE
            || event.getUseItem() == TriState.FALSE
            || !eligible(player, event.getHand())) return;
        // Cancelled on the client too, so the normal block or item use never runs; sidedSuccess
        // picks the result for the side.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.sidedSuccess(
            player.level().isClientSide
        ));
        if (!(player instanceof ServerPlayer actor)) return;
        var level = actor.serverLevel();
        // The state is read only from a loaded chunk; null stands for unloaded and is logged as
        // "<unloaded>".
        BlockState sampledState = level.hasChunkAt(event.getPos())
            ? level.getBlockState(event.getPos()) : null;
        try {
            // In WITNESS state a blacklisted block only triggers the feedback here; the break is
            // still attempted, and breakBlock rejects it itself.
            if (sampledState != null
                    && TravailStateApi.state(actor, TravailAspect.DEEP_VALLEY)
                        == TravailStateApi.AspectState.WITNESS
                    && PlayerBlockBreaker.blacklisted(sampledState)) {
                TremorFeedback.BLACKLISTED.send(actor);
            }
            if (!TremorUltimine.tryBreak(actor, event.getHand(),
                    event.getPos(), event.getFace())) {
                PlayerBlockBreaker.breakBlock(
                    actor,
                    event.getPos(),
                    TravailStateApi.state(actor, TravailAspect.DEEP_VALLEY)
                );
            }
        } catch (RuntimeException x) {
            // No retry or rollback: whatever the callbacks changed before the throw stays changed.
            PlayerBlockBreaker.reportFailure(level, event.getPos(), sampledState, x);
            TremorFeedback.FAILURE.send(actor);
        }
    }

    private HighFrequencyTremorActions() {
    }
}
