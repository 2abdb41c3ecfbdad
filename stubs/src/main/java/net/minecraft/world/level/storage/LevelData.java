// Stand-in for Minecraft's LevelData: a level's weather (clear unless set) and how long it lasts.
package net.minecraft.world.level.storage;

public class LevelData {
    private boolean raining;
    private boolean thundering;
    private int rainTime;
    private int clearWeatherTime;

    public boolean isRaining() { return raining; }

    public boolean isThundering() { return thundering; }

    public void setRaining(boolean raining) { this.raining = raining; }

    public void setThundering(boolean thundering) { this.thundering = thundering; }

    /** Ticks until the rain flag flips; the stand-in only counts it down while it rains. */
    public int getRainTime() { return rainTime; }

    public void setRainTime(int rainTime) { this.rainTime = rainTime; }

    public int getClearWeatherTime() { return clearWeatherTime; }

    public void setClearWeatherTime(int clearWeatherTime) { this.clearWeatherTime = clearWeatherTime; }
}
