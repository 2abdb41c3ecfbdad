// Stand-in for Minecraft's DimensionDataStorage: a level's saved data, one file per name in the world's data folder.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    /** The data under the name: already in use, read from its file, or new. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, key -> {
            Path file = dataFolder.resolve(key + ".dat");
            if (!Files.exists(file)) return factory.constructor().get();
            try {
                FriendlyByteBuf buffer = new FriendlyByteBuf();
                // The file is read as one uncompressed tag through a byte buffer; Minecraft writes
                // these files gzip-compressed with a DataVersion beside data.
                buffer.writeBytes(Files.readAllBytes(file));
                CompoundTag root = buffer.readNbt();
                return factory.deserializer().apply(root.getCompound("data"), registries);
            } catch (IOException failure) {
                throw new UncheckedIOException(failure);
            }
        });
    }

    /** Writes each dirty data to its file. */
    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            CompoundTag root = new CompoundTag();
            root.put("data", data.save(new CompoundTag(), registries));
            FriendlyByteBuf buffer = new FriendlyByteBuf();
            buffer.writeNbt(root);
            byte[] bytes = new byte[buffer.readableBytes()];
            buffer.readBytes(bytes);
            try {
                Files.createDirectories(dataFolder);
                Files.write(dataFolder.resolve(name + ".dat"), bytes);
            } catch (IOException failure) {
                throw new UncheckedIOException(failure);
            }
            data.setDirty(false);
        });
    }
}
