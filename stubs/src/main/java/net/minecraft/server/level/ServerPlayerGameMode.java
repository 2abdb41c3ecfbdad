// Stand-in for Minecraft's ServerPlayerGameMode: only what this mod calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.CommonHooks;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public GameType getGameModeForPlayer() { return player.currentGameMode(); }

    /** The player breaks the block as the game has it: NeoForge's break event first (cancelled, the block stays and false comes back);
     *  then the held item mines it, the block gives way to its fluid and, if it may be harvested, drops its loot rolled with a copy
     *  of the tool as it was (playerDestroy: the tool and its enchantments are in the loot context). */
    public boolean destroyBlock(BlockPos pos) {
        var level = player.level();
        BlockState state = level.getBlockState(pos);
        if (CommonHooks.fireBlockBreak(level, getGameModeForPlayer(), player, pos, state).isCanceled()) return false;
        var entity = level.getBlockEntity(pos);
        ItemStack held = player.getMainHandItem(), tool = held.copy();
        boolean harvest = !player.isCreative() && state.canHarvestBlock(level, pos, player);
        if (!player.isCreative()) held.mineBlock(level, state, pos, player);
        boolean removed = state.onDestroyedByPlayer(level, pos, player, harvest, level.getFluidState(pos));
        if (removed) state.getBlock().destroy(level, pos, state);
        if (removed && harvest) state.getBlock().playerDestroy(level, player, pos, state, entity, tool);
        return true;
    }
}
