// Stand-in for Minecraft's ScheduledTick: a tick of a block (its type) due at a game time, ordered after those scheduled before it.
package net.minecraft.world.ticks;

import net.minecraft.core.BlockPos;

public record ScheduledTick<T>(T type, BlockPos pos, long triggerTick, long subTickOrder) {
}
