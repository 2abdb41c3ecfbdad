// Stand-in for Minecraft's EntityDataAccessor: only what this mod calls.
package net.minecraft.network.syncher;

/** The key of one synced value; keys are equal when their ids are. */
public record EntityDataAccessor<T>(int id) {
}
