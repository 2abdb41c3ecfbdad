// Stand-in for FTB Ultimine's FTBUltimine: only what this mod calls (the host does not load FTB Ultimine, so nothing reaches it yet).
package dev.ftb.mods.ftbultimine;

import dev.architectury.event.EventResult;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

public class FTBUltimine {
    private static final FTBUltimine INSTANCE = new FTBUltimine();

    public static FTBUltimine getInstance() { return INSTANCE; }

    /** Ultimine's right-click on a block; with no selection made it lets the click pass. */
    public EventResult blockRightClick(Player player, InteractionHand hand, BlockPos pos, Direction face) { return EventResult.pass(); }
}
