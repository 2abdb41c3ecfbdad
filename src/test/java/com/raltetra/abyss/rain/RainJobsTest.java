/*
 * Tests Eki and Tokaido in rain. Players spawned with the diary and a game connection get an Abyss
 * override, or wear the Tokaido. Zombie hits, the player's own hurt, speed, healing, food and the
 * Tokaido's rain cast are then compared with values derived from RainConfig. Weather is set
 * through host commands and cleared again, and changed config values and the packet receiver are
 * put back, in finally blocks.
 */
package com.raltetra.abyss.rain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.TravailAspect;
import com.raltetra.api.TravailJourneyApi;
import com.raltetra.config.RainConfig;
import com.raltetra.journey.JourneyOperations;
import com.raltetra.network.RainCastPacket;
import com.raltetra.network.RainMessagePacket;
import com.raltetra.registry.ModRegistry;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** Eki and Tokaido in the host's rain, with hits dealt through the host's hurt. */
class RainJobsTest {
    /**
     * Like AbyssItemsTest's wearer, but also gives the player a server packet listener as its
     * connection, so packets can be sent to and from this player.
     */
    private static ServerPlayer player(String name, int x) throws Exception {
        var host = TestHost.host();
        ServerPlayer player = new ServerPlayer(host.server(), host.server().overworld(), name);
        player.setPos(x, 64, 8);
        host.server().overworld().addFreshEntity(player);
        player.connection = new ServerGamePacketListenerImpl(player);
        CuriosApi.equip(player, "travel_diary", new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
        TestHost.act("tick 1");
        return player;
    }

    private static float lossFrom(ServerPlayer attacker, int x) throws Exception {
        var level = TestHost.host().server().overworld();
        Mob zombie = EntityType.ZOMBIE.create(level);
        zombie.setPos(x, 64, 8);
        level.addFreshEntity(zombie);
        zombie.hurt(TestHost.source(DamageTypes.GENERIC, attacker), 5);
        float loss = zombie.getMaxHealth() - zombie.getHealth();
        zombie.discard();
        return loss;
    }

    @Test
    void ekiInRainHitsHarderAndRunsFasterWithMaliceAndAvoidsHitsWithWitness() throws Exception {
        ServerPlayer player = player("Traveller", 7000);
        double chance = RainConfig.IMMUNITY.get();
        try {
            // Eki is only added to the main inventory, not equipped in a slot.
            player.getInventory().add(new ItemStack(ModRegistry.EKI.get()));
            TravailJourneyApi.setOverride(player, TravailAspect.ABYSS, JourneyOperations.Override.MALICE);
            // Before rain Malice adds nothing, so the hit reads its plain 5.
            assertEquals(5, lossFrom(player, 7002), 1e-4);
            assertTrue(TestHost.act("weather rain").contains("weather rain"));
            // In rain the hit rises by DAMAGE, so 0.2 turns 5 into 6.
            assertEquals(5 * (1 + RainConfig.DAMAGE.get()), lossFrom(player, 7002), 1e-4);
            // The player's own speed read (PlayerSpeedMixin) goes through GroundSpeed, whose pool the player's tick sets.
            TestHost.act("tick 1");
            // The player's reported speed is its movement speed attribute raised by SPEED, so 0.1
            // × 1.2 gives 0.12.
            assertEquals(player.getAttributeValue(Attributes.MOVEMENT_SPEED) * (1 + RainConfig.SPEED.get()), player.getSpeed(), 1e-6);

            TravailJourneyApi.setOverride(player, TravailAspect.ABYSS, JourneyOperations.Override.WITNESS);
            // A chance of 1 makes every eligible hit avoided: hurt returns false and health stays
            // at 20.
            RainConfig.IMMUNITY.set(1.0);
            player.setHealth(20);
            assertFalse(player.hurt(TestHost.source(DamageTypes.MOB_ATTACK, null), 4));
            assertEquals(20, player.getHealth());
            // An excluded damage type is never avoided.
            assertTrue(player.hurt(TestHost.source(DamageTypes.FELL_OUT_OF_WORLD, null), 4));
            assertEquals(16, player.getHealth());
        } finally {
            RainConfig.IMMUNITY.set(chance);
            TestHost.act("weather clear");
            player.discard();
        }
    }

    @Test
    void tokaidoInRainHealsFeedsAndBlocksFireAndItsCastStartsRainOncePerCooldown() throws Exception {
        ServerPlayer player = player("Pilgrim", 7100);
        // Each rain message the client receives is recorded in received; finally restores the
        // previous receiver.
        List<RainMessagePacket> received = new ArrayList<>();
        var previous = RainMessagePacket.receiver;
        RainMessagePacket.receiver = received::add;
        try {
            assertTrue(CuriosApi.equip(player, "feet", new ItemStack(ModRegistry.TOKAIDO.get())));
            var level = TestHost.host().server().overworld();
            // The cast is handled on the next tick and starts rain. One tick of rain has already
            // passed, so the rain time is the configured duration in ticks minus 1.
            NetworkRegistry.sendToServer(player, new RainCastPacket());
            TestHost.act("tick 1");
            assertTrue(level.getLevelData().isRaining());
            assertEquals(RainConfig.ticks(RainConfig.DURATION.get()) - 1, level.getLevelData().getRainTime());

            player.setHealth(10);
            player.getFoodData().setFoodLevel(10);
            player.getFoodData().setSaturation(0);
            // Ticks through one food interval. Heals land once per heal interval, so 200 and 40
            // ticks give 200 / 40 = 5 heals by integer division.
            TestHost.act("tick " + RainConfig.ticks(RainConfig.FOOD_SECONDS.get()));
            int heals = RainConfig.ticks(RainConfig.FOOD_SECONDS.get()) / RainConfig.ticks(RainConfig.HEAL_SECONDS.get());
            assertEquals(10 + heals * RainConfig.HEAL.get(), player.getHealth(), 1e-4);
            // Exactly one feed lands in that interval, and saturation is set to the configured
            // value.
            assertEquals(10 + RainConfig.FOOD.get(), player.getFoodData().getFoodLevel());
            assertEquals(RainConfig.SATURATION.get(), player.getFoodData().getSaturationLevel(), 1e-6);
            // Fire damage while in the rain is refused outright.
            assertFalse(player.hurt(TestHost.source(DamageTypes.ON_FIRE, null), 4));

            // Still cooling down: the client hears how long, and the rain is not restarted.
            NetworkRegistry.sendToServer(player, new RainCastPacket());
            TestHost.act("tick 1");
            // Waits until the client has handled the cooldown message, so received is complete
            // before the check.
            NetworkRegistry.awaitClient();
            int cooldown = RainConfig.ticks(RainConfig.COOLDOWN.get()) - RainConfig.ticks(RainConfig.FOOD_SECONDS.get()) - 1;
            assertEquals(List.of(new RainMessagePacket("message.the_long_travail.tokaido.cooldown", cooldown)), received);
        } finally {
            RainMessagePacket.receiver = previous;
            TestHost.act("weather clear");
            player.discard();
        }
    }
}
