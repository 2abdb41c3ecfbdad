// Stand-in for FTB Teams' Team: only what this mod calls.
package dev.ftb.mods.ftbteams.api;

import java.util.Set;
import java.util.UUID;

public interface Team {
    UUID getId();

    UUID getOwner();

    boolean isPartyTeam();

    TeamRank getRankForPlayer(UUID player);

    Set<UUID> getMembers();
}
