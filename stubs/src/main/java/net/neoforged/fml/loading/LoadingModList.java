// Stand-in for FML's LoadingModList: the mods found before the game starts.
package net.neoforged.fml.loading;

import java.util.List;

import net.neoforged.fml.loading.moddiscovery.ModInfo;

public final class LoadingModList {
    private final List<ModInfo> mods;

    LoadingModList(List<ModInfo> mods) { this.mods = List.copyOf(mods); }

    public List<ModInfo> getMods() { return mods; }
}
