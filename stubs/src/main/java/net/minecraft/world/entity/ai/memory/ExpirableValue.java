// Stand-in for Minecraft's ExpirableValue: a brain memory's value and the ticks it has left.
package net.minecraft.world.entity.ai.memory;

public class ExpirableValue<T> {
    private final T value;
    private long timeToLive;

    public ExpirableValue(T value, long timeToLive) {
        this.value = value;
        this.timeToLive = timeToLive;
    }

    /** A value that never expires. */
    public static <T> ExpirableValue<T> of(T value) { return new ExpirableValue<>(value, Long.MAX_VALUE); }

    public static <T> ExpirableValue<T> of(T value, long timeToLive) { return new ExpirableValue<>(value, timeToLive); }

    public T getValue() { return value; }

    public void tick() { if (timeToLive != Long.MAX_VALUE) timeToLive--; }

    public boolean hasExpired() { return timeToLive <= 0; }
}
