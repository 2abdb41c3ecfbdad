// Stand-in for Minecraft's TooltipComponent: only what this mod calls.
package net.minecraft.world.inventory.tooltip;

/** Data for a tooltip row that is drawn rather than written. */
public interface TooltipComponent {}
