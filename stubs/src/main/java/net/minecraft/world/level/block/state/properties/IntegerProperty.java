// Stand-in for Minecraft's IntegerProperty: a block state's number (a crop's age, a sapling's stage).
package net.minecraft.world.level.block.state.properties;

public class IntegerProperty extends Property<Integer> {
    protected IntegerProperty(String name) { super(name); }

    /** The range is not checked: the stand-in's blocks only set values inside it. */
    public static IntegerProperty create(String name, int min, int max) { return new IntegerProperty(name); }
}
