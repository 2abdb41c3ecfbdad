/*
 * Drives a full Witness time stop on the test host. A player wearing the diary and the Star Voice
 * charm is forced into the Witness override, with the witness chance set to 1.0, and confirms a
 * hit on a zombie three blocks away. The test checks that the field freezes the mob but not the
 * wearer and locks the wearer's UUID. It also checks that the cooldown holds still while the field
 * runs, and that everything is released after the configured duration. The finally block restores
 * the shared config value and removes both entities, because later tests reuse the same host.
 */
package com.raltetra.boundless.timestop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.TravailAspect;
import com.raltetra.api.TravailJourneyApi;
import com.raltetra.config.BoundlessItemsConfig;
import com.raltetra.journey.JourneyOperations;
import com.raltetra.registry.ModRegistry;
import com.raltetra.runtime.player.PlayerCooldowns;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

class StarVoiceStateTest {
    @Test
    void aWitnessHitStopsTimeAroundTheWearerUntilTheFieldRunsOut() throws Exception {
        var host = TestHost.host();
        ServerLevel level = host.server().overworld();
        ServerPlayer player = new ServerPlayer(host.server(), level, "Stargazer");
        // The zombie stands three blocks along x, well inside any field centred here.
        player.setPos(6000, 64, 8);
        level.addFreshEntity(player);
        Mob mob = EntityType.ZOMBIE.create(level);
        mob.setPos(6003, 64, 8);
        level.addFreshEntity(mob);
        var chance = (ModConfigSpec.DoubleValue) BoundlessItemsConfig.NUMBERS.get("star.witnessChance");
        // The current value is saved so the finally block can put the shared config back.
        double before = chance.get();
        try {
            CuriosApi.equip(player, "travel_diary", new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
            CuriosApi.equip(player, "charm", new ItemStack(ModRegistry.STAR_VOICE.get()));
            // One server tick passes with both items worn before the override and the hit.
            TestHost.act("tick 1");
            TravailJourneyApi.setOverride(player, TravailAspect.BOUNDLESS, JourneyOperations.Override.WITNESS);
            chance.set(1.0);

            // The player is the entity causing the damage, which makes the player the field's
            // caster.
            StarVoiceState.confirmed(mob, new DamageSource(Holder.direct(new DamageType("player")), player));
            assertEquals(1, TimeStopManager.fields(level).size());
            assertTrue(TimeStopManager.frozen(mob));
            assertFalse(TimeStopManager.frozen(player));
            assertTrue(TimeStopManager.locked(player.getUUID()));
            // The Witness cooldown starts with the field and waits while the field runs.
            int cooldown = BoundlessItemsConfig.ticks("star.witnessCooldown");
            // Right after the cast, the remaining cooldown equals the full configured value.
            assertEquals(cooldown, PlayerCooldowns.remainingTicks(player, "LongTravailStarCooldown"));

            int ticks = BoundlessItemsConfig.ticks("star.witnessDuration");
            // One tick short of the duration, for example 99 ticks of a 100-tick field, the mob is
            // still frozen and the cooldown has not moved.
            TestHost.act("tick " + (ticks - 1));
            assertTrue(TimeStopManager.frozen(mob));
            assertEquals(cooldown, PlayerCooldowns.remainingTicks(player, "LongTravailStarCooldown"));
            // The last tick of the duration ends the field, which frees the mob and the lock
            // together.
            TestHost.act("tick 1");
            assertTrue(TimeStopManager.fields(level).isEmpty());
            assertFalse(TimeStopManager.frozen(mob));
            assertFalse(TimeStopManager.locked(player.getUUID()));
        } finally {
            chance.set(before);
            mob.discard();
            player.discard();
            // Waits for the client to finish its queued work so the next test starts from a
            // settled host.
            NetworkRegistry.awaitClient();
        }
    }
}
