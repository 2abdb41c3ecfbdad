// Stand-in for FML's EffectiveSide: a thread in a server SidedThreadGroup is the server; any other is the client.
package net.neoforged.fml.util.thread;

import net.neoforged.fml.LogicalSide;

public final class EffectiveSide {
    public static LogicalSide get() {
        return Thread.currentThread().getThreadGroup() instanceof SidedThreadGroup group && group.getSide() == LogicalSide.SERVER
                ? LogicalSide.SERVER : LogicalSide.CLIENT;
    }

    private EffectiveSide() {}
}
