// Stand-in for Minecraft's NumericTag: the number tags, one class for each id.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();

    public int getAsInt() { return getAsNumber().intValue(); }
    public long getAsLong() { return getAsNumber().longValue(); }
    public byte getAsByte() { return getAsNumber().byteValue(); }
    public float getAsFloat() { return getAsNumber().floatValue(); }
    public double getAsDouble() { return getAsNumber().doubleValue(); }

    @Override public Tag copy() { return this; }
    /**
     * Plain Number text with no type suffix, where the game's tags print SNBT such as 1b or 2L.
     */
    @Override public String getAsString() { return getAsNumber().toString(); }
    @Override public String toString() { return getAsString(); }
    /**
     * Compares boxed values, so a double or float NaN equals itself and 0.0 differs from -0.0,
     * unlike the game's tags, which compare with ==.
     */
    @Override public boolean equals(Object other) {
        return other instanceof NumericTag tag && tag.getId() == getId() && tag.getAsNumber().equals(getAsNumber());
    }
    @Override public int hashCode() { return getAsNumber().hashCode(); }
}
