// Stand-in for Minecraft's SynchedEntityData: an entity's synced values by key, with their dirty flags.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SynchedEntityData {
    private final SyncedDataHolder entity;
    private final Map<Integer, DataItem<?>> itemsById = new HashMap<>();
    private boolean isDirty;

    public SynchedEntityData(SyncedDataHolder entity) { this.entity = entity; }

    /** Host side: defines a key with its first value. */
    public <T> void define(EntityDataAccessor<T> key, T value) { itemsById.put(key.id(), new DataItem<>(key, value)); }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> getItem(EntityDataAccessor<T> key) { return (DataItem<T>) itemsById.get(key.id()); }

    public <T> T get(EntityDataAccessor<T> key) { return getItem(key).getValue(); }

    public <T> void set(EntityDataAccessor<T> key, T value) { set(key, value, false); }

    /** A changed value (or any, when forced) is stored, marked dirty and reported to the holder. */
    public <T> void set(EntityDataAccessor<T> key, T value, boolean force) {
        DataItem<T> item = getItem(key);
        if (force || !Objects.equals(value, item.getValue())) {
            item.setValue(value);
            entity.onSyncedDataUpdated(key);
            item.setDirty(true);
            isDirty = true;
        }
    }

    public boolean isDirty() { return isDirty; }

    public static class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        T value;
        private boolean dirty;

        public DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }

        public EntityDataAccessor<T> getAccessor() { return accessor; }
        public void setValue(T value) { this.value = value; }
        public T getValue() { return value; }
        public boolean isDirty() { return dirty; }
        public void setDirty(boolean dirty) { this.dirty = dirty; }
    }
}
