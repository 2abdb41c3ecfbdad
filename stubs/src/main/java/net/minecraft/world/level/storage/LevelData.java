// Stand-in for Minecraft's LevelData: a level's weather (clear unless set).
package net.minecraft.world.level.storage;

public class LevelData {
    private boolean raining;
    private boolean thundering;

    public boolean isRaining() { return raining; }

    public boolean isThundering() { return thundering; }
}
