// Stand-in for FTB Teams' FTBTeamsAPI: only what this mod calls. FTB Teams never loads in the stand-in host, so no API exists.
package dev.ftb.mods.ftbteams.api;

public final class FTBTeamsAPI {
    private static API instance;

    public static API api() { return instance; }

    public interface API {
        boolean isManagerLoaded();

        TeamManager getManager();
    }

    private FTBTeamsAPI() {}
}
