package com.raltetra.config.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.config.TravailConfig;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigRecoveryTest {
    @Test
    void aBadFileIsArchivedWithItsErrorsAndRewrittenWithTheDefault(@TempDir Path root) throws Exception {
        Path file = root.resolve("general.toml");
        Files.writeString(file, "[requirements]\nbiomeDrawCount = 500\n");
        new ManagedConfig(TravailConfig.SPECS.get("general.toml"), "general.toml", root);

        assertTrue(Files.readString(file).contains("biomeDrawCount = 3"));
        try (var archives = Files.list(root.resolve("invalid"))) {
            Path archive = archives.findFirst().orElseThrow();
            assertEquals("[requirements]\nbiomeDrawCount = 500\n", Files.readString(archive.resolve("general.toml")));
            assertTrue(Files.readString(archive.resolve("errors.txt")).contains("requirements.biomeDrawCount"));
        }
    }

    @Test
    void anOldGeneralFileGetsTheNewLootDefaults(@TempDir Path root) throws Exception {
        Path file = root.resolve("general.toml");
        String old = """
                [loot.tables."minecraft:chests/end_city_treasure"]
                chance = 0.2
                items = ["the_long_travail:icarus|2|1|1", "the_long_travail:free_and_easy_wandering|3|1|1", "the_long_travail:star_voice|2|1|1"]
                """;
        Files.writeString(file, old);
        new ManagedConfig(TravailConfig.SPECS.get("general.toml"), "general.toml", root);

        var upgraded = ConfigFileIO.read(file);
        assertEquals(List.of("the_long_travail:icarus|2|1|1", "the_long_travail:free_and_easy_wandering|3|1|1",
                        "the_long_travail:star_voice|2|1|1", "the_long_travail:lorentz_fantasy|3|1|1", "the_long_travail:holy_fool|2|1|1"),
                upgraded.get(List.of("loot", "tables", "minecraft:chests/end_city_treasure", "items")));
        assertEquals(1, upgraded.<Number>get("upgrades.sixThemeItems").intValue());
        assertEquals(old, Files.readString(root.resolve("general.toml.pre-items-upgrade.bak")));
    }
}
