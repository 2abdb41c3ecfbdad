// Stand-in for the Curios API's SlotResult: only what this mod calls.
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

/** A stack found in a curio slot, with the slot it was found in. */
public record SlotResult(SlotContext slotContext, ItemStack stack) {}
