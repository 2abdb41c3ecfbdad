// Stand-in for FTB Ultimine's ShapeContext: the player and the block a selection was made from.
package dev.ftb.mods.ftbultimine.api.shape;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

public record ShapeContext(ServerPlayer player, BlockPos origPos) {}
