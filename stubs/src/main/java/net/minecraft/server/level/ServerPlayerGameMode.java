// Stand-in for Minecraft's ServerPlayerGameMode: only what this mod calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public GameType getGameModeForPlayer() { return player.currentGameMode(); }

    /** The player breaks the block: it becomes air and the break counts, as the game has it for a player allowed to break it.
     *  The stand-in posts no break event and rolls no loot table here, so the block drops nothing. */
    public boolean destroyBlock(BlockPos pos) {
        player.level().setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        return true;
    }
}
