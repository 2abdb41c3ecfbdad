/*
 * Checks the sword-and-lantern's fight state on a test host. After a holder wearing the item in
 * the Curios belt slot is hit by a mob, nearby() must count only other living, non-spectating
 * entities within SwordLanternConfig.RADIUS. A lone holder's hit on a zombie must deal extra
 * damage scaled by the alone and undead bonuses. Entities are spawned straight into the host
 * server's overworld and discarded in finally blocks, so later tests do not meet them.
 */
package com.raltetra.valley.lantern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.config.SwordLanternConfig;
import com.raltetra.registry.ModRegistry;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

class SwordLanternStateTest {
    /** The rules the fight memory is kept by: who is near the lantern, and who is a teammate. */
    @Test
    void aHolderHitByAMobCountsLivingStrangersWithinTheRadius() throws Exception {
        var host = TestHost.host();
        ServerLevel level = host.server().overworld();
        ServerPlayer holder = new ServerPlayer(host.server(), level, "Lamplighter");
        holder.setPos(7000, 64, 8);
        level.addFreshEntity(holder);
        ServerPlayer other = new ServerPlayer(host.server(), level, "Passerby");
        other.setPos(7002, 64, 8);
        level.addFreshEntity(other);
        Mob mob = EntityType.ZOMBIE.create(level);
        mob.setPos(7003, 64, 8);
        level.addFreshEntity(mob);
        Mob far = EntityType.ZOMBIE.create(level);
        // far stands one block beyond the radius on the x axis, so it misses the check by exactly
        // one block: with a radius of 8 it sits at x 7009, nine blocks from the holder.
        far.setPos(7000 + SwordLanternConfig.RADIUS.get() + 1, 64, 8);
        level.addFreshEntity(far);
        try {
            assertTrue(CuriosApi.equip(holder, "belt", new ItemStack(ModRegistry.SWORD_AND_LANTERN.get())));
            assertTrue(LanternSources.equipped(holder));
            // Every nearby assertion below runs after this hit is reported to SwordLanternState,
            // with the mob as the damage source's entity.
            SwordLanternState.received(holder, new DamageSource(Holder.direct(new DamageType("mob")), mob));

            assertTrue(SwordLanternState.nearby(holder, mob));
            assertFalse(SwordLanternState.nearby(holder, far));
            // The holder is not counted as near itself, even though its distance is zero.
            assertFalse(SwordLanternState.nearby(holder, holder));
            assertTrue(SwordLanternState.nearby(holder, other));
            // Without FTB Teams every other player is a stranger.
            assertFalse(SwordLanternState.teammates(holder, other));
            // The same player, switched to spectator without moving, must drop out of nearby.
            other.setGameMode(GameType.SPECTATOR);
            assertFalse(SwordLanternState.nearby(holder, other));
            // A discarded mob no longer counts, even at its old position; the finally block
            // discards it a second time.
            mob.discard();
            assertFalse(SwordLanternState.nearby(holder, mob));
        } finally {
            mob.discard();
            far.discard();
            other.discard();
            holder.discard();
        }
    }

    /**
     * Sets the position before adding the entity to its own level, and returns the entity so each
     * spawn fits in one expression.
     */
    private static <T extends Entity> T placed(T entity, double x) {
        entity.setPos(x, 64, 8);
        entity.level().addFreshEntity(entity);
        return entity;
    }

    @Test
    void aLoneHoldersHitOnAZombieGetsTheAloneAndUndeadBonuses() throws Exception {
        var server = TestHost.host().server();
        ServerPlayer holder = placed(new ServerPlayer(server, server.overworld(), "Swordsman"), 7400);
        Mob zombie = placed(EntityType.ZOMBIE.create(server.overworld()), 7402);
        try {
            zombie.hurt(TestHost.source(DamageTypes.GENERIC, holder), 5);
            // Without the lantern the hit is plain: the zombie's 20 health drops by 5 to 15.
            assertEquals(15, zombie.getHealth(), 1e-4);
            assertTrue(CuriosApi.equip(holder, "belt", new ItemStack(ModRegistry.SWORD_AND_LANTERN.get())));
            // The first hit leaves the zombie in its hurt cooldown, during which a new hit deals
            // only what exceeds the last one; zeroing it lets the second 5 count in full.
            zombie.invulnerableTime = 0;
            zombie.hurt(TestHost.source(DamageTypes.GENERIC, holder), 5);
            // The two bonuses add into one multiplier: with alone 0.5 and undead 0.5, 5 × 2 = 10
            // damage leaves 15 − 10 = 5.
            assertEquals(15 - 5 * (1 + SwordLanternConfig.ALONE_BONUS.get() + SwordLanternConfig.UNDEAD_BONUS.get()), zombie.getHealth(), 1e-4);
        } finally {
            zombie.discard();
            holder.discard();
        }
    }
}
