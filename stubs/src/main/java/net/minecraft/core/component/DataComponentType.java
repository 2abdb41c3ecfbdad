// Stand-in for Minecraft's DataComponentType: the key of one kind of item data.
package net.minecraft.core.component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.nbt.Tag;

public final class DataComponentType<T> {
    private final String name;

    public DataComponentType(String name) { this.name = name; }

    @Override public String toString() { return name; }

    // Used by the compat part (the stand-in mods' components, which an ItemStack saves with it).
    /** The persistent component types by name, each with how it is written to and read from NBT. */
    private static final Map<String, DataComponentType<?>> PERSISTENT = new ConcurrentHashMap<>();
    private Function<T, Tag> write;
    private Function<Tag, T> read;

    public DataComponentType(String name, Function<T, Tag> write, Function<Tag, T> read) {
        this(name);
        this.write = write;
        this.read = read;
        PERSISTENT.put(name, this);
    }

    /** The persistent type of that name, or null. */
    public static DataComponentType<?> persistent(String name) { return PERSISTENT.get(name); }

    public boolean isPersistent() { return write != null; }

    @SuppressWarnings("unchecked")
    public Tag save(Object value) { return write.apply((T) value); }

    public T load(Tag tag) { return read.apply(tag); }
}
