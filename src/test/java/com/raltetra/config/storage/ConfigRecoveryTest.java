/*
 * Builds ManagedConfig directly against a JUnit temporary folder, so the host's real config folder
 * is never touched. Each test writes a file and constructs the config over it, which does all the
 * checking and rewriting. It then reads the result back with ConfigFileIO or as plain text. Three
 * cases are covered: a value out of range is archived with its errors and replaced by the default,
 * an old general file gains the newer loot entries and keeps a backup, and an old aspect file has
 * keys moved and values rescaled.
 */
package com.raltetra.config.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
        // 500 lies outside the allowed range of biomeDrawCount, whose default the test expects to
        // be 3.
        Files.writeString(file, "[requirements]\nbiomeDrawCount = 500\n");
        // Constructing the config performs the recovery, so no further call is needed.
        new ManagedConfig(TravailConfig.SPECS.get("general.toml"), "general.toml", root);

        assertTrue(Files.readString(file).contains("biomeDrawCount = 3"));
        // The invalid folder holds an archive folder for the bad file, and the first one listed is
        // taken.
        try (var archives = Files.list(root.resolve("invalid"))) {
            Path archive = archives.findFirst().orElseThrow();
            // The archived copy keeps the original text exactly.
            assertEquals("[requirements]\nbiomeDrawCount = 500\n", Files.readString(archive.resolve("general.toml")));
            // errors.txt names the failing key by its full dotted path.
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

        // The rewritten file is parsed again to check what the upgrade left on disk.
        var upgraded = ConfigFileIO.read(file);
        // The two newer items are appended after the three already there, whose order is kept.
        assertEquals(List.of("the_long_travail:icarus|2|1|1", "the_long_travail:free_and_easy_wandering|3|1|1",
                        "the_long_travail:star_voice|2|1|1", "the_long_travail:lorentz_fantasy|3|1|1", "the_long_travail:holy_fool|2|1|1"),
                upgraded.get(List.of("loot", "tables", "minecraft:chests/end_city_treasure", "items")));
        // upgrades.sixThemeItems set to 1 records in the file that this upgrade ran.
        assertEquals(1, upgraded.<Number>get("upgrades.sixThemeItems").intValue());
        // The text from before the upgrade is kept beside the file with the suffix
        // ".pre-items-upgrade.bak".
        assertEquals(old, Files.readString(root.resolve("general.toml.pre-items-upgrade.bak")));
    }

    @Test
    void anOldAspectFileHasItsKeysMovedAndItsPresetMarkersKept(@TempDir Path root) throws Exception {
        Path file = root.resolve("aspects/far_reach.toml");
        // The aspect file sits in a subfolder, which has to exist before the write.
        Files.createDirectories(file.getParent());
        Files.writeString(file, """
                [items.golden_age.compatInitialization.enigmaticlegacy]
                foodBlacklistAdded = true
                [items.icarus]
                malicePeak = 0.5
                sunnyPeak = 0.8
                [items.sun_chaser]
                lootingBonusPerLevel = 0.05
                """);
        new ManagedConfig(TravailConfig.SPECS.get("aspects/far_reach.toml"), "aspects/far_reach.toml", root);

        var upgraded = ConfigFileIO.read(file);
        // The compatInitialization marker moves under presets.golden_age with its value kept, and
        // the old table is gone.
        assertEquals(true, upgraded.get("presets.golden_age.enigmaticlegacy.foodBlacklistAdded"));
        assertFalse(upgraded.contains("items.golden_age.compatInitialization"));
        // sunnyExtraPeak is 0.3, which matches the old sunnyPeak of 0.8 minus malicePeak 0.5. The
        // old key is removed.
        assertEquals(0.3, upgraded.<Number>get("items.icarus.sunnyExtraPeak").doubleValue(), 1e-9);
        assertFalse(upgraded.contains("items.icarus.sunnyPeak"));
        // The old 0.05 comes back halved, as 0.025.
        assertEquals(0.025, upgraded.<Number>get("items.sun_chaser.lootingBonusPerLevel").doubleValue(), 1e-9);
    }
}
