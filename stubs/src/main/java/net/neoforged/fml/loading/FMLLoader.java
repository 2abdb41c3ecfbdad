// Stand-in for FML's FMLLoader: the loading mod list, built before mixins select, as FML builds it before the game starts.
package net.neoforged.fml.loading;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.moddiscovery.ModInfo;

public final class FMLLoader {
    /** The other mods whose stand-ins the host carries, each with the class (or null) that registers its content. */
    static final Map<String, String> STAND_IN_MODS = new LinkedHashMap<>();
    static {
        STAND_IN_MODS.put("irons_spellbooks", "io.redspace.ironsspellbooks.registries.EntityRegistry");
        STAND_IN_MODS.put("sophisticatedbackpacks", "net.p3pp3rf1y.sophisticatedbackpacks.init.ModItems");
        STAND_IN_MODS.put("refinedstorage", "com.refinedmods.refinedstorage.common.content.Items");
        STAND_IN_MODS.put("ae2", "appeng.core.definitions.AEItems");
        STAND_IN_MODS.put("beyonddimensions", "com.wintercogs.beyonddimensions.registry.ItemRegister");
        STAND_IN_MODS.put("dummmmmmy", "net.mehvahdjukaar.dummmmmmy.Dummmmmmy");
        STAND_IN_MODS.put("jade", null);
        STAND_IN_MODS.put("jei", null);
        STAND_IN_MODS.put("apotheosis", "dev.shadowsoffire.apotheosis.affix.AffixHelper");
        STAND_IN_MODS.put("quark", null);
        STAND_IN_MODS.put("touhou_little_maid", "com.github.tartaricacid.touhoulittlemaid.TouhouLittleMaid");
        STAND_IN_MODS.put("farmersdelight", null);
        STAND_IN_MODS.put("ftbultimine", "dev.ftb.mods.ftbultimine.FTBUltimine");
        STAND_IN_MODS.put("caelus", "com.illusivesoulworks.caelus.common.CaelusApiImpl");
        STAND_IN_MODS.put("touhou_little_maid_spell", "com.github.yimeng261.maidspell.MaidSpell");
    }
    private static LoadingModList loadingModList;
    private static Set<String> without;

    /** The game, the loader, the mods the manifests declare and the stand-in mods not started without. */
    public static synchronized LoadingModList getLoadingModList() {
        if (loadingModList == null) {
            Set<String> ids = new LinkedHashSet<>(List.of("minecraft", "neoforge"));
            ids.addAll(ModList.declaredIds());
            ids.addAll(standInMods().keySet());
            List<ModInfo> mods = new ArrayList<>();
            for (String id : ids) mods.add(new ModInfo(id));
            loadingModList = new LoadingModList(mods);
        }
        return loadingModList;
    }

    /** The stand-in mods not started without, in order, each with its content class (or null); the launcher loads these. */
    static Map<String, String> standInMods() {
        Map<String, String> mods = new LinkedHashMap<>(STAND_IN_MODS);
        mods.keySet().removeAll(without());
        return mods;
    }

    /**
     * The stand-in mods named by the launcher's --without (repeatable), read from the process's command line since
     * the list is asked for before the launcher reads its arguments; tests of such a start ask with -Dstandin.without=<mod id>.
     */
    static synchronized Set<String> without() {
        if (without == null) {
            without = new LinkedHashSet<>();
            List<String> args = Arrays.asList(System.getProperty("sun.java.command", "").split(" "));
            for (int i = 0; i + 1 < args.size(); i++) if (args.get(i).equals("--without")) without.add(args.get(i + 1));
            String property = System.getProperty("standin.without", "");
            if (!property.isEmpty()) without.add(property);
        }
        return without;
    }

    private FMLLoader() {}
}
