// Stand-in for Minecraft's Brain: the memories a mob holds, each with the ticks it has left.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.ExpirableValue;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, ExpirableValue<?>> memories = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        ExpirableValue<?> memory = memories.get(type);
        return memory == null ? Optional.empty() : Optional.of((U) memory.getValue());
    }

    // Used by the Far Reach part (the Tower of Babel).
    public boolean hasMemoryValue(MemoryModuleType<?> type) { return memories.containsKey(type); }

    public <U> void eraseMemory(MemoryModuleType<U> type) { setMemoryInternal(type, Optional.empty()); }

    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        setMemoryInternal(type, Optional.ofNullable(value).map(ExpirableValue::of));
    }

    public <U> void setMemoryWithExpiry(MemoryModuleType<U> type, U value, long ticks) {
        setMemoryInternal(type, Optional.of(ExpirableValue.of(value, ticks)));
    }

    /** Every write goes through here: an empty value erases the memory. */
    <U> void setMemoryInternal(MemoryModuleType<U> type, Optional<? extends ExpirableValue<?>> value) {
        if (value.isPresent()) memories.put(type, value.get());
        else memories.remove(type);
    }

    /** Counts each memory down; one that runs out is erased. */
    public void tick(ServerLevel level, E owner) {
        memories.values().forEach(ExpirableValue::tick);
        memories.values().removeIf(ExpirableValue::hasExpired);
    }
}
