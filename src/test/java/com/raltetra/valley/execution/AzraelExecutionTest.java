/*
 * Covers Azrael's execution under both overrides, with a diary wearer holding Azrael in hotbar
 * slot 0 next to a zombie. Under Witness, a landed hit leaves the zombie alive until the tick
 * ends, and the execution happens on the next tick. Under Malice, with its chance forced to 1, a
 * hit does nothing until the wearer has taken damage. After that, the next hit executes. The
 * executed helper holds the checks both cases share.
 */
package com.raltetra.valley.execution;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.TravailAspect;
import com.raltetra.api.TravailJourneyApi;
import com.raltetra.config.AzraelConfig;
import com.raltetra.journey.JourneyOperations;
import com.raltetra.mixin.execution.AzraelLivingAccessor;
import com.raltetra.registry.ModRegistry;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** Each roll comes from a hit the host deals, through the damage hub. */
class AzraelExecutionTest {
    /** A diary wearer carrying Azrael beside a zombie; a new journey's Deep Valley is under Malice. */
    private static ServerPlayer reaper(String name, int x, LivingEntity[] zombie) throws Exception {
        var server = TestHost.host().server();
        ServerPlayer player = new ServerPlayer(server, server.overworld(), name);
        player.setPos(x, 64, 8);
        server.overworld().addFreshEntity(player);
        CuriosApi.equip(player, "travel_diary", new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
        // One tick passes with the diary worn before Azrael goes into the inventory and the zombie
        // spawns.
        TestHost.tick(1);
        player.getInventory().setItem(0, new ItemStack(ModRegistry.AZRAEL.get()));
        // The zombie is handed back through a one-element array, because the method already
        // returns the player.
        zombie[0] = EntityType.ZOMBIE.create(server.overworld());
        zombie[0].setPos(x + 2, 64, 8);
        server.overworld().addFreshEntity(zombie[0]);
        return player;
    }

    /**
     * An execution must leave the zombie dead and flagged dead by the accessor, with this player
     * as its last attacker. Nothing may be left active, and the wearer must still be alive.
     */
    private static void executed(ServerPlayer player, LivingEntity zombie) {
        assertFalse(zombie.isAlive());
        assertTrue(((AzraelLivingAccessor) zombie).travail$dead());
        assertSame(player, ((AzraelLivingAccessor) zombie).travail$lastPlayer());
        assertFalse(AzraelExecution.active());
        assertTrue(player.isAlive());
    }

    @Test
    void witnessExecutesTheMobAfterThePlayersHit() throws Exception {
        LivingEntity[] zombie = new LivingEntity[1];
        ServerPlayer player = reaper("Reaper", 7000, zombie);
        TravailJourneyApi.setOverride(player, TravailAspect.DEEP_VALLEY, JourneyOperations.Override.WITNESS);
        TestHost.azraelPinned(() -> {
            // The hit lands and the hub tells AzraelState; the execution waits for the tick's end.
            player.attack(zombie[0]);
            // Still alive right after the hit, because the execution is deferred to the end of the
            // tick.
            assertTrue(zombie[0].isAlive());
            TestHost.tick(1);
        });
        executed(player, zombie[0]);
        player.discard();
    }

    @Test
    void maliceExecutesOnlyAfterTheWearerWasHit() throws Exception {
        LivingEntity[] zombie = new LivingEntity[1];
        ServerPlayer player = reaper("Avenger", 7100, zombie);
        // The Malice chance is saved and forced to 1, so an armed charge always executes; the
        // finally block restores it.
        double malice = AzraelConfig.MALICE.get();
        AzraelConfig.MALICE.set(1.0);
        try {
            // Unarmed: the first hit rolls nothing.
            player.attack(zombie[0]);
            // A tick passes so that any deferred execution would already have run if the unarmed
            // hit had rolled one.
            TestHost.tick(1);
            assertTrue(zombie[0].isAlive());
            // A hit taken arms the charge; the next hit that lands spends it.
            player.hurt(player.damageSources().mobAttack(zombie[0]), 1);
            // Clears the zombie's hurt cooldown from the first attack, so the second attack lands.
            zombie[0].invulnerableTime = 0;
            player.attack(zombie[0]);
            TestHost.tick(1);
        } finally {
            AzraelConfig.MALICE.set(malice);
        }
        executed(player, zombie[0]);
        player.discard();
    }
}
