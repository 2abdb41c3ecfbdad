// Stand-in for FML's ModInfo: a mod found before the game starts, by its id.
package net.neoforged.fml.loading.moddiscovery;

public final class ModInfo {
    private final String modId;

    public ModInfo(String modId) { this.modId = modId; }

    public String getModId() { return modId; }
}
