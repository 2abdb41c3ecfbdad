/*
 * Gathers lantern light sources each rendered frame: players the server reports as carrying a lit
 * lantern in the current dimension or who hold one, maids flagged by MaidIntegration, and dropped
 * lantern items. Positions are interpolated with the frame's partial tick and handed to
 * LanternRebuildScheduler, which may return a new snapshot plus sections to mark dirty for
 * re-meshing. Join and leave events and a per-tick scan keep the item and maid caches current;
 * state is reset on logout, when no level is loaded, or when the level object changes. light()
 * reads the snapshot through a volatile field, so a reader on another thread sees each new
 * snapshot whole.
 */
package com.raltetra.client.lighting;

import com.raltetra.diagnostics.HotPathMetrics;
import com.raltetra.integration.MaidIntegration;
import com.raltetra.network.LanternPacket;
import com.raltetra.valley.lantern.LanternSources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.SectionPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

@EventBusSubscriber(modid = "the_long_travail", value = Dist.CLIENT)
public final class LanternLightingClient {
  /**
   * received is in System.nanoTime units and drives the ten-second expiry in frame.
   */
  private record Status(ResourceLocation dimension, long received) {}
  private static final Map<UUID, Status> ACTIVE = new HashMap<>();
  /**
   * Removal uses remove(key, value), so only the same entity object is taken out and a newer
   * entity with that UUID stays mapped.
   */
  private static final Map<UUID, ItemEntity> droppedItems = new HashMap<>();
  private static final Map<UUID, Entity> maids = new HashMap<>();
  /**
   * Refilled each client tick by collectDrops; frame only reads it.
   */
  private static final List<ItemEntity> droppedLights = new ArrayList<>();
  private static final LanternRebuildScheduler REBUILDS = new LanternRebuildScheduler();
  /**
   * Reused every frame; keying by UUID lets each entity add at most one light.
   */
  private static final Map<UUID, LanternLighting.Source> current = new HashMap<>();
  private static volatile LanternLightSnapshot lights = LanternLightSnapshot.EMPTY;
  private static ClientLevel world;

  public static LanternLighting.Source[] snapshot() { return lights.sources(); }
  public static LanternLightSnapshot lightingSnapshot() { return lights; }

  public static void receive(LanternPacket packet) {
    // A packet with active false drops the status at once rather than waiting for expiry.
    if (packet.active()) ACTIVE.put(packet.player(), new Status(packet.dimension(), System.nanoTime()));
    else ACTIVE.remove(packet.player());
  }

  @SubscribeEvent
  public static void joined(EntityJoinLevelEvent event) {
    // Events from server-side levels are ignored, so only client entities are cached.
    if (!event.getLevel().isClientSide) return;
    Entity entity = event.getEntity();
    if (entity instanceof ItemEntity item) droppedItems.put(item.getUUID(), item);
    if (MaidIntegration.isMaid(entity)) maids.put(entity.getUUID(), entity);
  }

  @SubscribeEvent
  public static void left(EntityLeaveLevelEvent event) {
    if (event.getLevel().isClientSide && event.getEntity() instanceof ItemEntity item) {
      droppedItems.remove(item.getUUID(), item);
    }
    if (event.getLevel().isClientSide) maids.remove(event.getEntity().getUUID(), event.getEntity());
  }

  private static void collectDrops(ClientLevel level) {
    droppedLights.clear();
    // Removed entities and those from another level are pruned before filtering for lanterns.
    droppedItems.values().removeIf(drop -> drop.isRemoved() || drop.level() != level);
    for (ItemEntity item : droppedItems.values()) {
      if (LanternSources.dropped(item)) droppedLights.add(item);
    }
  }

  @SubscribeEvent
  public static void tick(ClientTickEvent.Post event) {
    if (Minecraft.getInstance().level != null) collectDrops(Minecraft.getInstance().level);
  }

  @SubscribeEvent
  public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
    ACTIVE.clear(); droppedItems.clear(); maids.clear(); droppedLights.clear();
    REBUILDS.clear(); current.clear();
    lights = LanternLightSnapshot.EMPTY;
    world = null;
  }

  @SubscribeEvent
  public static void frame(RenderFrameEvent.Pre event) {
    Minecraft mc = Minecraft.getInstance();
    if (mc.level == null) {
      // No level: light and caches are wiped, but ACTIVE is kept; only logout clears it.
      droppedItems.clear(); maids.clear(); droppedLights.clear();
      lights = LanternLightSnapshot.EMPTY;
      REBUILDS.clear(); current.clear();
      world = null;
      return;
    }
    // On a new level object the caches are reseeded from the entities that level already holds,
    // since they were not seen by this class's join handler.
    if (world != mc.level) {
      world = mc.level;
      REBUILDS.clear(); lights = LanternLightSnapshot.EMPTY;
      droppedItems.clear(); maids.clear();
      for (Entity entity : world.entitiesForRendering()) {
        if (entity instanceof ItemEntity item) droppedItems.put(item.getUUID(), item);
        if (MaidIntegration.isMaid(entity)) maids.put(entity.getUUID(), entity);
      }
      collectDrops(world);
    }
    // One timestamp serves both the expiry check and the scheduler.
    long now = System.nanoTime();
    // While paused, keep lantern states fresh; otherwise drop states not refreshed for 10 seconds.
    if (mc.isPaused()) ACTIVE.replaceAll((id, status) -> new Status(status.dimension(), now));
    else ACTIVE.values().removeIf(status -> now - status.received() > 10_000_000_000L);
    current.clear();
    // Fraction of the way from each entity's previous tick position to its current one.
    float tick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
    for (AbstractClientPlayer player : mc.level.players()) {
      Status status = ACTIVE.get(player.getUUID());
      // A status from another dimension does not count; such a player gives light only when
      // LanternSources.held is true.
      boolean active = status != null && status.dimension().equals(mc.level.dimension().location());
      if (!player.isAlive() || player.isSpectator() || (!active && !LanternSources.held(player))) continue;
      double x = Mth.lerp(tick, player.xo, player.getX());
      // The light sits at 55% of the bounding-box height, about 0.99 above the feet of a 1.8-tall
      // player; dropped items use half their height.
      double y = Mth.lerp(tick, player.yo, player.getY()) + player.getBbHeight() * 0.55;
      double z = Mth.lerp(tick, player.zo, player.getZ());
      current.put(player.getUUID(), new LanternLighting.Source(x, y, z));
    }
    maids.values().removeIf(maid -> maid.isRemoved() || maid.level() != mc.level);
    for (Entity maid : maids.values()) {
      if (!MaidIntegration.lantern(maid)) continue;
      current.put(maid.getUUID(), new LanternLighting.Source(
          Mth.lerp(tick, maid.xo, maid.getX()),
          Mth.lerp(tick, maid.yo, maid.getY()) + maid.getBbHeight() * 0.55,
          Mth.lerp(tick, maid.zo, maid.getZ())));
    }
    for (ItemEntity item : droppedLights) {
      // droppedLights can be up to a tick old, so each item is rechecked for level and lantern
      // before use.
      if (item.level() != mc.level || !LanternSources.dropped(item)) continue;
      current.put(item.getUUID(), new LanternLighting.Source(
          Mth.lerp(tick, item.xo, item.getX()),
          Mth.lerp(tick, item.yo, item.getY()) + item.getBbHeight() * 0.5,
          Mth.lerp(tick, item.zo, item.getZ())));
    }
    LanternRebuildScheduler.Batch batch = REBUILDS.update(now, current);
    // A null batch means nothing to publish this frame, so the current snapshot stays in place.
    if (batch == null) return;
    lights = batch.snapshot();
    for (long packed : batch.dirtySections()) {
      int x = SectionPos.x(packed);
      int y = SectionPos.y(packed);
      int z = SectionPos.z(packed);
      // Keys outside the level's vertical section range are skipped before marking sections dirty.
      if (y < mc.level.getMinSection() || y >= mc.level.getMaxSection()) continue;
      HotPathMetrics.Counter.LANTERN_DIRTY_SECTIONS.add(1);
      mc.levelRenderer.setSectionDirty(x, y, z);
    }
  }

  public static int light(double x, double y, double z, int packed) {
    // Returns packed with nearby lantern light merged in through the current snapshot.
    return lights.merge(x, y, z, packed);
  }

  private LanternLightingClient() {}
}
