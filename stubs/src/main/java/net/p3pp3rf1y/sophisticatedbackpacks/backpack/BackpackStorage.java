// Stand-in for Sophisticated Backpacks' BackpackStorage: each backpack's contents by storage id, saved with the world.
package net.p3pp3rf1y.sophisticatedbackpacks.backpack;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class BackpackStorage extends SavedData {
    private final Map<UUID, CompoundTag> contents = new HashMap<>();

    public static BackpackStorage get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(new SavedData.Factory<>(BackpackStorage::new, (tag, registries) -> {
            BackpackStorage storage = new BackpackStorage();
            for (String key : tag.getAllKeys()) storage.contents.put(UUID.fromString(key), tag.getCompound(key));
            return storage;
        }), "sophisticatedbackpacks");
    }

    public Optional<CompoundTag> getBackpackContents(UUID id) { return Optional.ofNullable(contents.get(id)); }

    /**
     * Sophisticated Backpacks marks its storage dirty when contents change; this stub never calls
     * setDirty here, so the change alone does not mark the data for saving.
     */
    public void setBackpackContents(UUID id, CompoundTag value) { contents.put(id, value); }

    public void removeBackpackContents(UUID id) { contents.remove(id); }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        contents.forEach((id, value) -> tag.put(id.toString(), value));
        return tag;
    }
}
