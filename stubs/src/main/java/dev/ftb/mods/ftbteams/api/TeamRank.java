// Stand-in for FTB Teams' TeamRank: only what this mod calls.
package dev.ftb.mods.ftbteams.api;

public enum TeamRank {
    ALLY
}
