/*
 * Checks the mod's config files in the host's config folder. It covers the registration order and
 * comments written at first start, the reload of a file edited on disk while the mod runs, and
 * editing through a draft that turns invalid values away. It also covers config problems reported
 * to operators at login and items switched off in item-registration.toml staying out of the item
 * registry. A test that edits a file writes the default back before it ends, since later tests
 * read the same values.
 */
package com.raltetra.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.config.storage.ConfigDraft;
import com.raltetra.config.storage.ConfigFiles;
import com.raltetra.config.storage.ConfigProblems;
import com.raltetra.registry.ModRegistry;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;

class ConfigTest {
    private static Path file(String name) {
        // Names may include subfolders, such as "aspects/abyss.toml".
        return FMLPaths.CONFIGDIR.get().resolve("the_long_travail").resolve(name);
    }

    @Test
    void aFirstStartWritesEveryFileWithCommentsInLayoutOrder() throws Exception {
        // Calling host() makes sure the host has started, which writes the files this test reads.
        TestHost.host();
        // The key order of registered() is the layout order, with general.toml first and then one
        // file per aspect.
        assertEquals(List.of("general.toml", "aspects/flourishing.toml", "aspects/abyss.toml", "aspects/far_reach.toml",
                "aspects/deep_valley.toml", "aspects/underworld.toml", "aspects/boundless.toml"), List.copyOf(ConfigFiles.registered().keySet()));
        // Every registered file must hold at least one "#" comment.
        for (String name : ConfigFiles.registered().keySet()) assertTrue(Files.readString(file(name)).contains("#"), name);
        String general = Files.readString(file("general.toml"));
        int last = -1;
        // Each table must come after the one before it. The first check only needs it present,
        // since last starts at -1. "[loot" matches the first loot subtable, whatever its name.
        for (String table : List.of("[starter]", "[requirements]", "[malice]", "[carrying]", "[journeyDetection]", "[loot")) {
            assertTrue(general.indexOf(table) > last, table);
            last = general.indexOf(table);
        }
        // In the deep valley file the travail table comes before the items table.
        assertTrue(Files.readString(file("aspects/deep_valley.toml")).indexOf("[travail") < Files.readString(file("aspects/deep_valley.toml")).indexOf("[items"));
        assertEquals(3, TravailConfig.BIOME_DRAW_COUNT.get());
    }

    @Test
    void anEditedFileIsReloadedWhileTheModRunsAndADraftSavesOnlyValidValues() throws Exception {
        TestHost.host();
        Path general = file("general.toml");
        Files.writeString(general, Files.readString(general).replace("biomeDrawCount = 3", "biomeDrawCount = 5"));
        // The reload is picked up on its own, so the test polls 100 times at 50 ms, about 5
        // seconds, before asserting.
        for (int wait = 0; wait < 100 && TravailConfig.BIOME_DRAW_COUNT.get() != 5; wait++) Thread.sleep(50);
        assertEquals(5, TravailConfig.BIOME_DRAW_COUNT.get());

        ConfigDraft draft = ConfigFiles.registered().get("general.toml").openDraft();
        ConfigDraft.Field field = draft.fields().stream().filter(f -> f.name().equals("requirements.structureDrawCount")).findFirst().orElseThrow();
        // -1 for structureDrawCount is refused with an exception.
        assertThrows(RuntimeException.class, () -> draft.edit(field, "-1"));
        draft.edit(field, "4");
        // Saving updates both the live value and the text on disk.
        draft.save();
        assertEquals(4, TravailConfig.STRUCTURE_DRAW_COUNT.get());
        assertTrue(Files.readString(general).contains("structureDrawCount = 4"));
        // Back to the default, which later journey draws count on now that presets fill the pools.
        Files.writeString(general, Files.readString(general).replace("structureDrawCount = 4", "structureDrawCount = 2"));
        // The test waits for the reload in the same way, so the default is live before other tests
        // draw journeys.
        for (int wait = 0; wait < 100 && TravailConfig.STRUCTURE_DRAW_COUNT.get() != 2; wait++) Thread.sleep(50);
    }

    @Test
    void operatorsAreToldOfConfigProblemsWhenTheyLogIn() throws Exception {
        var host = TestHost.host();
        // A problem is recorded against general.toml before anyone logs in.
        ConfigProblems.report(file("general.toml"), "test problem");
        ServerPlayer guest = new ServerPlayer(host.server(), host.server().overworld(), "Guest");
        ServerPlayer operator = new ServerPlayer(host.server(), host.server().overworld(), "Operator");
        // Permission level 2 makes this player an operator. The guest keeps the default level and
        // gets no message.
        operator.setPermissionLevel(2);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(guest));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(operator));
        assertEquals(List.of(), guest.receivedMessages());
        // The operator's first message carries the config recovery translation key.
        assertEquals("message.the_long_travail.config_recovery",
                ((TranslatableContents) operator.receivedMessages().get(0).getContents()).getKey());
    }

    @Test
    void aThemeItemSwitchedOffStaysUnregistered() throws Exception {
        TestHost.host();
        // BOOK_OF_DEAD is unbound and its registry id "book_of_the_dead" is absent, while ICARUS
        // is bound and its switch reads true in item-registration.toml.
        assertFalse(ModRegistry.BOOK_OF_DEAD.isBound());
        assertTrue(ModRegistry.ICARUS.isBound());
        assertFalse(BuiltInRegistries.ITEM.containsKey(ResourceLocation.fromNamespaceAndPath("the_long_travail", "book_of_the_dead")));
        assertTrue(Files.readString(file("item-registration.toml")).contains("icarus = true"));
    }
}
