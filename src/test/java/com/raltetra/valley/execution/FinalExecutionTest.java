/*
 * Drives Azrael's final execution by reporting a dealt hit straight to AzraelState while Witness
 * is set. A tick then runs the execution. Stubborn overrides hurt, death and removal to do
 * nothing, so any kill has to get past them. The tests check four outcomes. Such a mob still ends
 * dead and removed, with a fallback drop. A canceled death event still earns the banner a soul. A
 * revived body cannot rejoin the level. A creative player is spared unless the mode key is turned
 * on.
 */
package com.raltetra.valley.execution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.TravailAspect;
import com.raltetra.api.TravailJourneyApi;
import com.raltetra.config.ModeEffectRules;
import com.raltetra.journey.JourneyOperations;
import com.raltetra.mixin.execution.AzraelLivingAccessor;
import com.raltetra.registry.ModRegistry;
import com.raltetra.underworld.UnderworldRelics;
import java.util.stream.StreamSupport;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** Azrael's roll is forced through the config's chances; the execution runs at the end of the tick, as the host runs it. */
class FinalExecutionTest {
    /** A zombie whose own overrides refuse every hurt, death and removal. */
    static final class Stubborn extends Mob {
        /**
         * Built as a zombie type, so the loot checked below comes from the zombie's table.
         */
        Stubborn(net.minecraft.world.level.Level level) { super(EntityType.ZOMBIE, level); }
        @Override public boolean hurt(DamageSource source, float amount) { return false; }
        @Override public void die(DamageSource source) {}
        @Override public void remove(Entity.RemovalReason reason) {}
    }

    /**
     * Unlike the other test class's helper, this one sets Witness itself and spawns no target.
     */
    private static ServerPlayer reaper(String name, int x) throws Exception {
        var server = TestHost.host().server();
        ServerPlayer player = new ServerPlayer(server, server.overworld(), name);
        player.setPos(x, 64, 30);
        server.overworld().addFreshEntity(player);
        CuriosApi.equip(player, "travel_diary", new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
        TestHost.tick(1);
        TravailJourneyApi.setOverride(player, TravailAspect.DEEP_VALLEY, JourneyOperations.Override.WITNESS);
        player.getInventory().setItem(0, new ItemStack(ModRegistry.AZRAEL.get()));
        return player;
    }

    // The Witness roll always picks the target.
    private static void executeOnHit(ServerPlayer player, LivingEntity victim) throws Exception {
        TestHost.azraelPinned(() -> {
            // Reporting the hit directly skips the victim's hurt, so a victim that refuses damage
            // still reaches the roll.
            AzraelState.damageDealt(player, victim);
            TestHost.tick(1);
        });
    }

    private static boolean inLevel(ServerLevel level, Entity entity) {
        // Matches by identity across every entity in the level, not by UUID.
        return StreamSupport.stream(level.getAllEntities().spliterator(), false).anyMatch(other -> other == entity);
    }

    @Test
    void aMobThatRefusesEveryHurtStillDiesAndItsLootFallbackDrops() throws Exception {
        var level = TestHost.host().server().overworld();
        ServerPlayer player = reaper("Reaper2", 7100);
        Mob mob = new Stubborn(level);
        mob.setPos(7102, 64, 30);
        level.addFreshEntity(mob);

        executeOnHit(player, mob);

        assertTrue(((AzraelLivingAccessor) mob).travail$dead());
        // Health reads 0 even though the overridden hurt and die do nothing.
        assertEquals(0, mob.getHealth());
        // KILLED is recorded even though the overridden remove does nothing.
        assertEquals(Entity.RemovalReason.KILLED, mob.getRemovalReason());
        assertTrue(FinalExecution.terminated(mob));
        assertFalse(inLevel(level, mob));
        // No real drop was seen, so the zombie's table gives one of each item it can yield.
        var drops = level.getEntities(null, mob.getBoundingBox().inflate(1)).stream()
                .filter(ItemEntity.class::isInstance).map(e -> ((ItemEntity) e).getItem()).toList();
        assertEquals(1, drops.size());
        assertTrue(drops.getFirst().is(BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("poppy"))));
        player.discard();
    }

    @Test
    void theFinalExecutionEarnsTheBannersSoulEvenPastACanceledDeath() throws Exception {
        var level = TestHost.host().server().overworld();
        ServerPlayer player = reaper("Reaper4", 7300);
        // The soul banner is worn in the charm slot, where UnderworldRelics.soulBanner looks for
        // it below.
        CuriosApi.equip(player, "charm", new ItemStack(ModRegistry.SOUL_BANNER.get()));
        Mob mob = new Stubborn(level);
        mob.setPos(7302, 64, 30);
        level.addFreshEntity(mob);
        // This listener cancels the death event only for this mob, so the soul has to be earned in
        // spite of the canceled death.
        NeoForge.EVENT_BUS.addListener(LivingDeathEvent.class, event -> { if (event.getEntity() == mob) event.setCanceled(true); });
        executeOnHit(player, mob);
        assertTrue(FinalExecution.terminated(mob));
        // A further tick passes before the soul count is read.
        TestHost.tick(1);
        assertEquals(1, UnderworldRelics.souls(UnderworldRelics.soulBanner(player)));
        player.discard();
    }

    @Test
    void theExecutedBodyIsNotReinserted() throws Exception {
        var level = TestHost.host().server().overworld();
        ServerPlayer player = reaper("Reaper3", 7200);
        Mob mob = new Stubborn(level);
        mob.setPos(7202, 64, 30);
        level.addFreshEntity(mob);
        executeOnHit(player, mob);

        // Another mod brings the body back and adds it again: the join is refused.
        mob.unsetRemoved();
        // addFreshEntity returns false when the join is refused.
        assertFalse(level.addFreshEntity(mob));
        assertFalse(inLevel(level, mob));
        // The UUID lookup finds nothing either, so the body was not registered under another path.
        assertNull(level.getEntity(mob.getUUID()));
        player.discard();
    }

    @Test
    void aCreativePlayerIsSparedUnlessTheModeKeyAllows() throws Exception {
        var level = TestHost.host().server().overworld();
        ServerPlayer player = reaper("Reaper4", 7300);
        ServerPlayer builder = new ServerPlayer(level.getServer(), level, "Builder");
        builder.setPos(7302, 64, 30);
        level.addFreshEntity(builder);
        builder.setGameMode(GameType.CREATIVE);

        executeOnHit(player, builder);
        // Health still at max shows the first execution was skipped for the creative target.
        assertEquals(builder.getMaxHealth(), builder.getHealth());

        // Allows creative targets through the mode key; the finally block switches it back to
        // false.
        ModeEffectRules.AZRAEL_TARGET.config.set(true);
        try {
            executeOnHit(player, builder);
        } finally {
            ModeEffectRules.AZRAEL_TARGET.config.set(false);
        }
        // The second execution, with the key on, takes the creative player to 0 health.
        assertEquals(0, builder.getHealth());
        player.discard();
        builder.discard();
    }
}
