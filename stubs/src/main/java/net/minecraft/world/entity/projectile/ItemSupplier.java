// Stand-in for Minecraft's ItemSupplier: only what this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

/** An entity the client's ThrownItemRenderer draws as the stack it supplies. */
public interface ItemSupplier {
    ItemStack getItem();
}
