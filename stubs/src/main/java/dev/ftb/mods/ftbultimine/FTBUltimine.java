// Stand-in for FTB Ultimine's FTBUltimine: only what this mod calls, with its key, selection and the two block hooks it registers.
package dev.ftb.mods.ftbultimine;

import dev.architectury.event.EventResult;
import dev.ftb.mods.ftbultimine.api.shape.ShapeContext;
import dev.ftb.mods.ftbultimine.rightclick.RightClickDispatcher;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class FTBUltimine {
    private static final FTBUltimine INSTANCE = new FTBUltimine();
    /** The server config's default max_blocks. */
    private static final int MAX_BLOCKS = 64;

    // Loading the mod registers its block-break hook (Architectury's BlockEvent.BREAK is NeoForge's BreakEvent).
    static {
        NeoForge.EVENT_BUS.addListener((BlockEvent.BreakEvent event) -> {
            if (event.getPlayer() instanceof ServerPlayer player
                    && INSTANCE.blockBroken(event.getLevel(), event.getPos(), event.getState(), player) != EventResult.pass()) event.setCanceled(true);
        });
    }

    private final Map<UUID, FTBUltiminePlayerData> players = new ConcurrentHashMap<>();
    private boolean isBreakingBlock;

    public static FTBUltimine getInstance() { return INSTANCE; }

    public FTBUltiminePlayerData get(Player player) { return players.computeIfAbsent(player.getUUID(), id -> new FTBUltiminePlayerData()); }

    /** The key packet: the player holds (or lets go of) the Ultimine key. */
    public void setKeyPressed(ServerPlayer player, boolean pressed) { get(player).setPressed(pressed); }

    /** Ultimine's right-click on a block: with the key held, the selection from the block goes to the right-click handlers. */
    public EventResult blockRightClick(Player player, InteractionHand hand, BlockPos pos, Direction face) {
        if (!(player instanceof ServerPlayer serverPlayer)) return EventResult.pass();
        FTBUltiminePlayerData data = get(player);
        if (!data.isPressed()) return EventResult.pass();
        ShapeContext context = data.updateBlocks(serverPlayer, pos, MAX_BLOCKS);
        if (context == null || data.cachedPositions().isEmpty()) return EventResult.pass();
        return RightClickDispatcher.INSTANCE.dispatchRightClick(context, hand, data) > 0 ? EventResult.interruptFalse() : EventResult.pass();
    }

    /** A block broken with the key held breaks the whole selection in its place. */
    public EventResult blockBroken(Level level, BlockPos pos, BlockState state, ServerPlayer player) {
        if (isBreakingBlock) return EventResult.pass();
        FTBUltiminePlayerData data = get(player);
        if (!data.isPressed() || data.updateBlocks(player, pos, MAX_BLOCKS) == null) return EventResult.pass();
        // Its own breaks fire the break event again; the flag keeps them from starting another selection.
        isBreakingBlock = true;
        try {
            for (BlockPos selected : data.cachedPositions()) player.gameMode.destroyBlock(selected);
        } finally {
            isBreakingBlock = false;
        }
        return EventResult.interruptFalse();
    }
}
