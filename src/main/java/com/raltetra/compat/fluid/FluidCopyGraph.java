/*
 * Forwards each call to com.raltetra.abyss.copy.FluidCopyGraph from the compat package. prepare
 * wraps the delegate's result in Prepared, through which callers read the output stack and then
 * commit or roll back.
 */
package com.raltetra.compat.fluid;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

public final class FluidCopyGraph {
    public static boolean hasReferences(Tag node) {
        return com.raltetra.abyss.copy.FluidCopyGraph.hasReferences(node);
    }

    public static void reserveIds(CompoundTag data) {
        com.raltetra.abyss.copy.FluidCopyGraph.reserveIds(data);
    }

    public static Prepared prepare(ServerLevel level, ItemStack source) throws Exception {
        return new Prepared(com.raltetra.abyss.copy.FluidCopyGraph.prepare(level, source));
    }

    /**
     * Holds the delegate's prepared copy; each method forwards to it and passes its exceptions on
     * unchanged.
     */
    public record Prepared(com.raltetra.abyss.copy.FluidCopyGraph.Prepared delegate) {
        public ItemStack output() {
            return delegate.output();
        }

        public void commit() throws Exception {
            delegate.commit();
        }

        public void rollback() throws Exception {
            delegate.rollback();
        }
    }

    private FluidCopyGraph() {
    }
}
