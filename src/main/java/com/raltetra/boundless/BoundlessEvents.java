/*
 * Wires the time stop and dream features into server events. In both the start and end phase of
 * each server tick, it ticks every level's time stop manager, frozen block events and frozen block
 * tasks. The start phase also advances per-player star voice and dream state, while the end phase
 * runs the dream landing search. Interaction handlers cancel actions by frozen players or on
 * frozen blocks. Other handlers reset or carry over per-player and per-level state on login,
 * logout, respawn, dimension change, clone and server stop.
 */
package com.raltetra.boundless;

import com.raltetra.boundless.dream.DreamLandingSearch;
import com.raltetra.boundless.dream.DreamState;
import com.raltetra.boundless.timestop.FrozenBlockEvents;
import com.raltetra.boundless.timestop.FrozenBlockTasks;
import com.raltetra.boundless.timestop.FrozenContainers;
import com.raltetra.boundless.timestop.FrozenEntityClock;
import com.raltetra.boundless.timestop.StarVoiceState;
import com.raltetra.boundless.timestop.TimeStopManager;
import com.raltetra.boundless.timestop.TimeStopSync;
import com.raltetra.network.BoundlessPacket;
import com.raltetra.network.TimeStopPacket;
import com.raltetra.runtime.player.PlayerCooldowns;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "the_long_travail")
public final class BoundlessEvents
{
    @SubscribeEvent
    public static void tickPre(ServerTickEvent.Pre e)
    {
        tick(e, false);
    }

    @SubscribeEvent
    public static void tickPost(ServerTickEvent.Post e)
    {
        tick(e, true);
    }

    private static void tick(ServerTickEvent e, boolean end)
    {
        // The landing search runs once per server tick, in the end phase only.
        if (end) DreamLandingSearch.tick(e.getServer());
        for (ServerLevel l : e.getServer().getAllLevels())
        {
            // The manager receives the phase flag, but frozen block events and tasks are ticked in
            // both phases, so twice per server tick.
            TimeStopManager.get(l).tick(end);
            FrozenBlockEvents.get(l).tick(l);
            FrozenBlockTasks.get(l).tick(l);
        }
        if (!end)
        {
            for (ServerPlayer p : e.getServer().getPlayerList().getPlayers())
            {
                // Frozen players do not advance star voice or dream state, yet still get the
                // periodic sync and container check below.
                if (!TimeStopManager.frozen(p))
                {
                    StarVoiceState.tick(p);
                    DreamState.tick(p);
                }
                // Every 20 server ticks, about once a second at the normal rate, the client is
                // told whether its dream is active.
                if (e.getServer().getTickCount() % 20 == 0)
                {
                    BoundlessPacket.sendDream(p, DreamState.active(p));
                }
                // Any open menu other than the player's own inventory is closed as soon as
                // FrozenContainers reports it frozen.
                if (p.containerMenu != p.inventoryMenu && FrozenContainers.frozen(p.containerMenu))
                {
                    p.closeContainer();
                }
            }
        }
    }

    /**
     * HIGHEST priority lets these handlers cancel before ordinary listeners see the interaction.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event)
    {
        interact(event);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event)
    {
        interact(event);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event)
    {
        interact(event);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event)
    {
        interact(event);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event)
    {
        interact(event);
    }

    // Frozen players cannot interact, and nobody can touch blocks inside a frozen area.
    private static void interact(PlayerInteractEvent e)
    {
        // Only block clicks are checked against a frozen position; entity and item interactions
        // are cancelled solely when the player is frozen.
        boolean block = e instanceof PlayerInteractEvent.LeftClickBlock || e instanceof PlayerInteractEvent.RightClickBlock;
        if (e instanceof ICancellableEvent c && (TimeStopManager.frozen(e.getEntity()) || block && TimeStopManager.frozen(e.getLevel(), e.getPos())))
        {
            c.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void spawned(EntityJoinLevelEvent e)
    {
        if (!(e.getLevel() instanceof ServerLevel level) || !TimeStopManager.active(level)) return;
        Entity entity = e.getEntity();
        // Projectiles, owned entities, allays, evoker fangs, lightning, players and field allies
        // joining a level with an active time stop flag its sync as dirty.
        if (entity instanceof Projectile || entity instanceof OwnableEntity || entity instanceof Allay || entity instanceof EvokerFangs || entity instanceof LightningBolt || entity instanceof Player || TimeStopManager.fields(level).stream().anyMatch(f -> f.allies.contains(entity.getUUID())))
        {
            TimeStopManager.get(level).markSyncDirty();
        }
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent e)
    {
        if (e.getEntity() instanceof ServerPlayer p)
        {
            // Clears stale sync tracking, lets the manager handle the returning player, ends any
            // leftover dream and sends the level's time stop state.
            TimeStopSync.forget(p);
            TimeStopManager.login(p);
            DreamState.finish(p);
            TimeStopPacket.send(p.serverLevel());
        }
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent e)
    {
        if (e.getEntity() instanceof ServerPlayer p)
        {
            // Resends dream status right after respawn rather than waiting for the next 20 tick
            // sync.
            BoundlessPacket.sendDream(p, DreamState.active(p));
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent e)
    {
        if (e.getEntity() instanceof ServerPlayer p)
        {
            TimeStopSync.forget(p);
            DreamState.finish(p);
            // Also drops any pending landing search for the departing player.
            DreamLandingSearch.cancel(p);
        }
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent e)
    {
        if (e.getEntity() instanceof ServerPlayer p)
        {
            TimeStopSync.forget(p);
            // Ends the dream with the player's alive state passed along, then sends time stop
            // state for the level the player is in now.
            DreamState.finish(p, p.isAlive());
            TimeStopPacket.send(p.serverLevel());
        }
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone e)
    {
        // Carries these four cooldown keys from the old player entity to the new one so they keep
        // counting after the clone.
        for (String key : new String[]{"LongTravailDreamCooldown", "LongTravailStarCooldown", "LongTravailStarInterval", "LongTravailStarReceivedInterval"})
        {
            PlayerCooldowns.startTicks(e.getEntity(), key, PlayerCooldowns.storedTicks(e.getOriginal(), key));
        }
    }

    @SubscribeEvent
    public static void stopping(ServerStoppingEvent e)
    {
        for (ServerPlayer p : e.getServer().getPlayerList().getPlayers()) DreamState.finish(p);
        DreamLandingSearch.clear();
        TimeStopManager.stopping(e.getServer());
        // Frozen block events and tasks get one extra tick per level after
        // TimeStopManager.stopping has run; events for all levels go before any tasks.
        for (ServerLevel l : e.getServer().getAllLevels()) FrozenBlockEvents.get(l).tick(l);
        for (ServerLevel l : e.getServer().getAllLevels()) FrozenBlockTasks.get(l).tick(l);
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent e)
    {
        // Clears static state again once the server has fully stopped, so nothing carries into a
        // later server start in the same process.
        DreamLandingSearch.clear();
        TimeStopManager.clear();
        FrozenEntityClock.clear();
    }

    private BoundlessEvents() {}
}
