// Stand-in for Minecraft's ItemUtils: only what this mod calls.
package net.minecraft.world.item;

import net.minecraft.world.entity.player.Player;

public final class ItemUtils {
    /**
     * One of the used stack becomes the filled stack: returned in its place when it was the last one, otherwise
     * added to the inventory (or dropped). A creative player keeps the used stack whole. (The mod passes false for
     * limitCreativeStackSize; that case is not kept.)
     */
    public static ItemStack createFilledResult(ItemStack empty, Player player, ItemStack filled, boolean limitCreativeStackSize) {
        if (!player.getAbilities().instabuild) empty.shrink(1);
        if (empty.isEmpty()) return filled;
        if (!player.getInventory().add(filled)) player.drop(filled, false);
        return empty;
    }

    private ItemUtils() {}
}
