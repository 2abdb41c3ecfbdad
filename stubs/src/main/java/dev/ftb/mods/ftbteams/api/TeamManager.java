// Stand-in for FTB Teams' TeamManager: only what this mod calls.
package dev.ftb.mods.ftbteams.api;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public interface TeamManager {
    boolean arePlayersInSameTeam(UUID first, UUID second);

    Optional<Team> getTeamForPlayer(ServerPlayer player);

    Optional<Team> getTeamForPlayerID(UUID player);
}
