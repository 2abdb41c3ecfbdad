/*
 * Collects config file problems in a shared ConfigDiagnostics that logs them as warnings, and
 * sends a one-time recovery notice to eligible players. In singleplayer every player is eligible;
 * otherwise only players with permission level 2. Both login and a check every 100 ticks go
 * through notifyPlayer, and the notified set blocks repeat notices until server stop flushes the
 * diagnostics and clears the set.
 */
package com.raltetra.config.storage;

import com.raltetra.RalteTra;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Reports swallowed config problems to the owning world, or to OPs on a dedicated server. */
@EventBusSubscriber(modid = "the_long_travail")
public final class ConfigProblems {
  private static final ConfigDiagnostics diagnostics = new ConfigDiagnostics(
    System::nanoTime,
    message -> RalteTra.LOGGER.warn("[TLT config] {}", message)
  );
  /**
   * UUIDs of players already notified; it is only touched inside synchronized methods on this
   * class.
   */
  private static final Set<UUID> notified = new HashSet<>();

  /** Adds one file problem. */
  public static void report(Path file, String detail) {
    diagnostics.report(file, detail);
  }

  static void flush() {
    diagnostics.flush(false);
  }

  private static synchronized void notifyPlayer(ServerPlayer player) {
    var server = player.getServer();
    // The add comes last so that a player is recorded only once every other check has passed, and
    // a duplicate add returns false to block a second notice.
    if (
      diagnostics.size() == 0 || server == null || !server.isSingleplayer() && !player.hasPermissions(2) || !notified.add(player.getUUID())
    ) return;
    player.sendSystemMessage(Component.translatable("message.the_long_travail.config_recovery"));
  }

  @SubscribeEvent
  public static void login(PlayerEvent.PlayerLoggedInEvent event) {
    if (event.getEntity() instanceof ServerPlayer player) notifyPlayer(player);
  }

  // Covers config reports created after a player's one-time login notice.
  @SubscribeEvent
  public static void tick(ServerTickEvent.Post event) {
    // Runs every 100 ticks, which is five seconds at the normal 20 ticks per second.
    if (event.getServer().getTickCount() % 100 != 0) return;
    event.getServer().getPlayerList().getPlayers().forEach(ConfigProblems::notifyPlayer);
  }

  @SubscribeEvent
  public static synchronized void stopped(ServerStoppedEvent event) {
    diagnostics.flush(true);
    // Clearing the set lets players be notified again if another server starts in the same
    // process.
    notified.clear();
  }

  private ConfigProblems() {}
}
