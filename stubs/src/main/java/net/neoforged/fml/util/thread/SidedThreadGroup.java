// Stand-in for FML's SidedThreadGroup: threads started in it run on the logical side it names.
package net.neoforged.fml.util.thread;

import net.neoforged.fml.LogicalSide;

public final class SidedThreadGroup extends ThreadGroup {
    private final LogicalSide side;

    public SidedThreadGroup(LogicalSide side) {
        super(side.name());
        this.side = side;
    }

    public LogicalSide getSide() { return side; }
}
