// Stand-in for FML's ModConfig: a registered config file of a mod, loaded by the host from the config folder.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import net.neoforged.fml.loading.FMLPaths;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    private final Type type;
    private final IConfigSpec spec;
    private final String modId;
    private final String fileName;
    private CommentedConfig loaded;

    public ModConfig(Type type, IConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public Type getType() { return type; }
    public IConfigSpec getSpec() { return spec; }
    public String getModId() { return modId; }
    public String getFileName() { return fileName; }
    public Path getFullPath() { return FMLPaths.CONFIGDIR.get().resolve(fileName); }
    public CommentedConfig getLoadedConfig() { return loaded; }

    /** The host's load: reads the file (created if absent), corrects it if the spec asks, and hands it to the spec. */
    public void load() {
        // No ModConfigEvent is posted here, while NeoForge's config tracker posts Loading after it
        // loads a config.
        try {
            Path path = getFullPath();
            Files.createDirectories(path.getParent());
            CommentedConfig config = CommentedConfig.inMemory();
            if (Files.exists(path)) {
                TomlFormat.instance().createParser().parse(Files.readString(path, StandardCharsets.UTF_8), config,
                        com.electronwill.nightconfig.core.io.ParsingMode.REPLACE);
            }
            spec.validateSpec(this);
            if (!spec.isCorrect(config)) {
                spec.correct(config);
                write(path, config);
            }
            loaded = config;
            spec.acceptConfig(new IConfigSpec.ILoadedConfig() {
                @Override public CommentedConfig config() { return config; }
                @Override public void save() { write(path, config); }
            });
        } catch (IOException failure) {
            throw new UncheckedIOException("Cannot load config " + fileName, failure);
        }
    }

    private static void write(Path path, CommentedConfig config) {
        try {
            Files.writeString(path, TomlFormat.instance().createWriter().writeToString(config), StandardCharsets.UTF_8);
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        }
    }
}
