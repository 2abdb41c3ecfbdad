// Part of the Curios stand-in: reads the slot types mods define in data/<mod id>/curios/slots/*.json on the class path.
package top.theillusivec4.curios.api;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.data.registries.VanillaRegistries;
import net.neoforged.fml.ModList;

final class DataSlots {
    /** The slot sizes (1 when a file gives none) of the mods the manifests declare (read before the host fills ModList). */
    static Map<String, Integer> load() {
        Map<String, Integer> slots = new LinkedHashMap<>();
        for (String modId : ModList.declaredIds()) {
            VanillaRegistries.data(modId, "curios/slots", (id, json) ->
                    slots.put(id.getPath(), json.has("size") ? json.get("size").getAsInt() : 1));
        }
        return slots;
    }

    private DataSlots() {}
}
