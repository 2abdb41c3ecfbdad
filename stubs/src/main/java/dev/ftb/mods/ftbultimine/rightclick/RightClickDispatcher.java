// Stand-in for FTB Ultimine's RightClickDispatcher: only what this mod calls.
package dev.ftb.mods.ftbultimine.rightclick;

import dev.ftb.mods.ftbultimine.FTBUltiminePlayerData;
import dev.ftb.mods.ftbultimine.api.shape.ShapeContext;

import net.minecraft.world.InteractionHand;

public class RightClickDispatcher {
    public static final RightClickDispatcher INSTANCE = new RightClickDispatcher();

    /**
     * Runs each right-click handler on the selection and counts the blocks they worked on. None of
     * Ultimine's handlers (crop harvest, axe strip, shovel path, hoe till) is in the stand-in, so none works.
     */
    public int dispatchRightClick(ShapeContext context, InteractionHand hand, FTBUltiminePlayerData data) { return 0; }
}
