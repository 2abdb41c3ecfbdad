// Stand-in for Minecraft's ItemCooldowns: per-item cooldowns, counted in the player's ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> ends = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(Item item) { return getCooldownPercent(item) > 0; }

    public float getCooldownPercent(Item item) {
        Integer end = ends.get(item);
        // This gives only 0 or 1, where Minecraft gives the share of the cooldown still left.
        return end == null || end <= tickCount ? 0 : 1;
    }

    public void addCooldown(Item item, int ticks) { ends.put(item, tickCount + ticks); }

    public void tick() { tickCount++; }
}
