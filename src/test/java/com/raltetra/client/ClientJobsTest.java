/*
 * Runs client jobs through the shared test host. TestHost.act takes one command line and returns
 * the text it produced, with client output tagged "[client ...]". The tests cover key casts and
 * their cooldown countdowns, the config screen, time-stop fields freezing client particles and
 * entity animation, the Star Voice cue, coloured names and rain speed. All tests share one host
 * and player, so each one moves the player back to 0 64 0, clears the items it equipped, or
 * restores the config values it changed.
 */
package com.raltetra.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.boundless.timestop.TimeStopManager;
import com.raltetra.config.BoundlessItemsConfig;
import com.raltetra.config.JourneyDetectionConfig;
import com.raltetra.config.RainConfig;
import com.raltetra.registry.ModRegistry;
import java.util.Set;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

class ClientJobsTest {
    @Test
    void whisperKeyCastsAndShowsTheCooldownCountdown() throws Exception {
        TestHost.act("equip head the_long_travail:holy_fool");
        // The first press casts, and the server's action bar shows the cast message.
        assertTrue(TestHost.act("key whisper").contains("[action bar] You are among all things."));
        String refused = TestHost.act("key whisper");
        // A second press straight away is refused on the client, with the full 90 seconds left.
        assertTrue(refused.contains("[client action bar] The whisper is not ready: 90s left"), refused);
        // The countdown drops a second every 20 client ticks.
        assertTrue(TestHost.act("tick 20").contains("[client action bar] The whisper is not ready: 89s left"));
    }

    @Test
    void dreamKeyCastsTheDream() throws Exception {
        var player = TestHost.host().player();
        TestHost.act("equip travel_diary the_long_travail:the_long_travail");
        TestHost.act("equip charm the_long_travail:free_and_easy_wandering");
        TestHost.act("key dream");
        // The dream puts the player in spectator mode.
        assertTrue(player.isSpectator());
        // Undoing the dream by hand lets the second press be refused by the cooldown alone.
        player.setGameMode(GameType.SURVIVAL);
        player.getPersistentData().remove("LongTravailDream");
        String refused = TestHost.act("key dream");
        assertFalse(player.isSpectator(), "the dream's cooldown refuses a second cast");
        // The client counts the cooldown down in the action bar: the countdown's key with the seconds left.
        assertTrue(refused.contains("[client action bar] "), refused);
        // The overlay message is read as a translatable component, so the test checks its key and
        // argument rather than translated text.
        var countdown = (TranslatableContents) Minecraft.getInstance().gui.overlayMessage().getContents();
        assertEquals("message.the_long_travail.dream.countdown", countdown.getKey());
        assertEquals("60s", ((Component) countdown.getArgs()[0]).getString());
    }

    @Test
    void configScreenEditsRefusesAndSavesAValue() throws Exception {
        assertTrue(TestHost.act("cconfig").contains("[aspects/abyss.toml]"));
        TestHost.act("cclick general.toml");
        // The option starts at 4, its value before any edit.
        assertTrue(TestHost.act("cclick journeyDetection.biomeSampleRadius").contains(": 4"));
        TestHost.act("ctype 9");
        // Typing 9 gives "9", which Done refuses with the invalid-value message.
        assertTrue(TestHost.act("cclick gui.done").contains("That value is not valid for this option."));
        // Back leaves the error; typing 6 adds to the field, and the value Done takes must be 6,
        // since 6 is what Save stores below.
        TestHost.act("cclick gui.back");
        TestHost.act("ctype 6");
        TestHost.act("cclick gui.done");
        // Done only stages the edit; the live config keeps 4 until Save.
        assertEquals(4, JourneyDetectionConfig.BIOME_RADIUS.get(), "nothing is saved before Save");
        assertTrue(TestHost.act("cclick Save").contains("[general.toml]"), "Save returns to the file list");
        assertEquals(6, JourneyDetectionConfig.BIOME_RADIUS.get());
        TestHost.act("cclose");
    }

    @Test
    void aTimeStopFieldFreezesClientParticlesInsideIt() throws Exception {
        var level = TestHost.host().server().overworld();
        TestHost.act("goto 100 64 100");
        // The greedy regex keeps the digits after the last '#' followed by a digit, so "... #42"
        // becomes "42".
        int id = Integer.parseInt(TestHost.act("spawn zombie").replaceAll("(?s).*#(\\d+).*", "$1"));
        LivingEntity caster = (LivingEntity) level.getEntity(id);
        // The field is centred on the zombie, which is also its caster, and the set holds the
        // caster's UUID.
        TimeStopManager.get(level).startCaster(caster, false, level.getGameTime(), caster.position(), 4, 100, Set.of(caster.getUUID()));
        // The client must have the field before the particles are created, or their first ticks
        // run unfrozen.
        NetworkRegistry.awaitClient();
        Particle[] particles = new Particle[2];
        // Particles are created on the client thread: one at the caster and one 10 blocks along x,
        // both with an upward speed of 0.5.
        NetworkRegistry.runOnClient(() -> {
            var engine = Minecraft.getInstance().particleEngine;
            particles[0] = engine.createParticle(ParticleTypes.END_ROD, caster.getX(), caster.getY(), caster.getZ(), 0, 0.5, 0);
            particles[1] = engine.createParticle(ParticleTypes.END_ROD, caster.getX() + 10, caster.getY(), caster.getZ(), 0, 0.5, 0);
        });
        TestHost.act("tick 2");
        assertEquals(caster.getY(), particles[0].y(), "inside the field the particle keeps its place");
        // Outside the field, the particle rose by 1 over the two ticks, so 0.5 per tick applied
        // twice.
        assertEquals(caster.getY() + 1, particles[1].y(), 1e-9);
        // The player leaves the field, which would freeze it for the other tests.
        TestHost.act("goto 0 64 0");
    }

    @Test
    void aTimeStopFieldFreezesClientEntitiesInsideIt() throws Exception {
        var level = TestHost.host().server().overworld();
        TestHost.act("goto 300 64 300");
        // The two zombies stand 20 blocks apart, so only the first is inside a field centred on
        // it.
        int inside = Integer.parseInt(TestHost.act("spawn zombie").replaceAll("(?s).*#(\\d+).*", "$1"));
        TestHost.act("goto 320 64 300");
        int outside = Integer.parseInt(TestHost.act("spawn zombie").replaceAll("(?s).*#(\\d+).*", "$1"));
        LivingEntity caster = TestHost.host().player();
        // Here the player is the caster and the field's centre is the inside zombie's position.
        TimeStopManager.get(level).startCaster(caster, false, level.getGameTime(), level.getEntity(inside).position(), 4, 100, Set.of(caster.getUUID()));
        NetworkRegistry.awaitClient();
        float[] partialTicks = new float[2];
        // A frame midway between two ticks: the frozen zombie's animation holds its latest tick state.
        NetworkRegistry.runOnClient(() -> {
            var minecraft = Minecraft.getInstance();
            // Renders one frame at partial tick 0.5, halfway between two ticks.
            minecraft.levelRenderer.renderLevel(new DeltaTracker(0.5F));
            partialTicks[0] = minecraft.getEntityRenderDispatcher().drawn(minecraft.level.getEntity(inside)).partialTick();
            partialTicks[1] = minecraft.getEntityRenderDispatcher().drawn(minecraft.level.getEntity(outside)).partialTick();
        });
        // The frozen zombie is drawn at partial tick 1, while the outside one keeps the frame's
        // 0.5.
        assertEquals(1F, partialTicks[0]);
        assertEquals(0.5F, partialTicks[1]);
        TestHost.act("goto 0 64 0");
    }

    @Test
    void aStarVoiceFieldPlaysTheTimeStopCueOnTheClient() throws Exception {
        var player = TestHost.host().player();
        var chance = (ModConfigSpec.DoubleValue) BoundlessItemsConfig.NUMBERS.get("star.maliceChance");
        double before = chance.get();
        // Any field the player cast in another test has run out.
        TestHost.act("tick 100");
        TestHost.act("goto 700 64 700");
        TestHost.act("equip travel_diary the_long_travail:the_long_travail");
        TestHost.act("equip curio the_long_travail:star_voice");
        TestHost.act("tick 1");
        int id = Integer.parseInt(TestHost.act("spawn zombie").replaceAll("(?s).*#(\\d+).*", "$1"));
        // The malice chance is forced to 1.0 for the single hit and restored right after it.
        chance.set(1.0);
        // The spawned zombie hits the player for 1 damage as a mob attack.
        String hit = TestHost.act("hurt player 1 minecraft:mob_attack from " + id);
        chance.set(before);
        // Emptying the curio slot takes the Star Voice off before the next test.
        CuriosApi.getCuriosInventory(player).orElseThrow().getStacksHandler("curio").orElseThrow().getStacks().setStackInSlot(0, ItemStack.EMPTY);
        TestHost.act("goto 0 64 0");
        // The checks run after the cleanup, so a failed assert still leaves the host restored.
        assertTrue(hit.contains("[client particles] {minecraft:end_rod=30}"), hit);
        assertTrue(hit.contains("[client sound] minecraft:block.amethyst_block.chime at 700.0 64.0 700.0"), hit);
    }

    @Test
    void aColouredNameShowsItsColourInTheClientTooltip() throws Exception {
        var inventory = TestHost.host().player().getInventory();
        inventory.items.set(5, new net.minecraft.world.item.ItemStack(com.raltetra.registry.ModRegistry.ICARUS.get()));
        assertTrue(TestHost.act("tooltip 5").contains("  Icarus\n"));
        // Colouring with 1 gives the name the colour shown below, #7FCF6A.
        com.raltetra.item.NameColoring.apply(inventory.items.get(5), 1);
        String tooltip = TestHost.act("tooltip 5");
        assertTrue(tooltip.contains("  Icarus (#7FCF6A)"), tooltip);
    }

    @Test
    void ekiInRainSpeedsTheClientsPlayerAsTheServersUnderAbyssMalice() throws Exception {
        var player = TestHost.host().player();
        TestHost.act("equip travel_diary the_long_travail:the_long_travail");
        ItemStack eki = new ItemStack(ModRegistry.EKI.get());
        player.getInventory().add(eki);
        // The base speed is read before any rain so both branches compare against it.
        float base = (float) player.getAttributeValue(Attributes.MOVEMENT_SPEED);
        float[] client = new float[1];
        try {
            TestHost.act("weather rain");
            // The new diary's journey is drawn in the first tick; the speed set in the second reaches the client in the third.
            TestHost.act("tick 3");
            NetworkRegistry.runOnClient(() -> client[0] = Minecraft.getInstance().player.getSpeed());
            // The server's speed is base × (1 + SPEED); with a SPEED of 0.2, that is 1.2 × base.
            assertEquals(base * (1 + RainConfig.SPEED.get()), player.getSpeed(), 1e-6);
            // The client must hold the exact value the server set, not merely a close one.
            assertEquals(player.getSpeed(), client[0]);
            TestHost.act("weather clear");
            // Two ticks after clear weather, the client's speed is back to the base.
            TestHost.act("tick 2");
            NetworkRegistry.runOnClient(() -> client[0] = Minecraft.getInstance().player.getSpeed());
            assertEquals(base, client[0]);
        } finally {
            // A count of 0 makes the stack empty, which takes the eki out of the inventory.
            eki.setCount(0);
            TestHost.act("weather clear");
        }
    }

    @Test
    void theTokaidoKeyCastsRainAndACastDuringTheCooldownShowsTheCountdown() throws Exception {
        var level = TestHost.host().server().overworld();
        TestHost.act("weather clear");
        TestHost.act("equip feet the_long_travail:tokaido");
        TestHost.act("key rain_cast");
        // The first press starts rain on the server level.
        assertTrue(level.getLevelData().isRaining());
        String refused = TestHost.act("key rain_cast");
        // A second press during the cooldown is refused on the client with the full 900 seconds
        // left.
        assertTrue(refused.contains("[client action bar] The rain is not ready: 900s left"), refused);
        TestHost.act("weather clear");
    }
}
