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
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

class AzraelExecutionTest {
    private static void tick() throws Exception {
        var server = TestHost.host().server();
        server.tickServer();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
    }

    @Test
    void witnessExecutesTheMobAfterThePlayersHit() throws Exception {
        var server = TestHost.host().server();
        ServerPlayer player = new ServerPlayer(server, server.overworld(), "Reaper");
        player.setPos(7000, 64, 8);
        server.overworld().addFreshEntity(player);
        CuriosApi.equip(player, "travel_diary", new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
        tick();
        TravailJourneyApi.setOverride(player, TravailAspect.DEEP_VALLEY, JourneyOperations.Override.WITNESS);
        player.getInventory().setItem(0, new ItemStack(ModRegistry.AZRAEL.get()));
        LivingEntity zombie = EntityType.ZOMBIE.create(server.overworld());
        zombie.setPos(7002, 64, 8);
        server.overworld().addFreshEntity(zombie);

        double target = AzraelConfig.TARGET.get(), self = AzraelConfig.SELF.get();
        AzraelConfig.TARGET.set(1.0);
        AzraelConfig.SELF.set(0.0);
        try {
            // The hit lands, then the hub tells AzraelState; the execution waits for the tick's end.
            zombie.hurt(player.damageSources().playerAttack(player), 2);
            AzraelState.damageDealt(player, zombie);
            assertTrue(zombie.isAlive());
            tick();
        } finally {
            AzraelConfig.TARGET.set(target);
            AzraelConfig.SELF.set(self);
        }
        assertFalse(zombie.isAlive());
        assertTrue(((AzraelLivingAccessor) zombie).travail$dead());
        assertSame(player, ((AzraelLivingAccessor) zombie).travail$lastPlayer());
        assertFalse(AzraelExecution.active());
        assertTrue(player.isAlive());
        player.discard();
    }
}
