// Stand-in for Minecraft's LootParams: what a roll happens in (the level and the luck).
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;

public record LootParams(ServerLevel level, float luck) {
    public ServerLevel getLevel() { return level; }
    public float getLuck() { return luck; }
}
