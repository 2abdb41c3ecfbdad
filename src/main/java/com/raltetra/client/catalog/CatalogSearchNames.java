/*
 * Builds a map from each translation key in this mod's zh_cn and en_us language files to its names
 * in those languages. A reload listener registered on the client mod bus rebuilds the map on each
 * resource reload. forKey reads whatever snapshot was last published through the volatile field,
 * without locking.
 */
package com.raltetra.client.catalog;

import com.google.gson.JsonParser;
import com.raltetra.RalteTra;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

/** 由本 mod 的 zh_cn 与 en_us lang 文件建立的名称索引。 */
@EventBusSubscriber(modid = "the_long_travail", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class CatalogSearchNames implements ResourceManagerReloadListener {
    /**
     * Replaced as a whole on each reload and never mutated; empty until the first reload.
     */
    private static volatile Map<String, List<String>> names = Map.of();

    /** 返回该翻译键在中文与英文语言文件中的名称。 */
    public static List<String> forKey(String key) {
        // Unknown keys give an empty list; otherwise the Chinese name comes before the English one
        // when both exist.
        return names.getOrDefault(key, List.of());
    }

    @SubscribeEvent
    public static void register(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener(new CatalogSearchNames());
    }

    @Override
    public void onResourceManagerReload(ResourceManager resources) {
        Map<String, List<String>> result = new HashMap<>();
        for (String language : List.of("zh_cn", "en_us")) {
            Map<String, String> translations = new HashMap<>();
            // Every pack that supplies the file is read; a later resource in the stack overwrites
            // earlier values for the same key.
            for (Resource resource : resources.getResourceStack(
                    ResourceLocation.fromNamespaceAndPath("the_long_travail", "lang/" + language + ".json"))) {
                try (BufferedReader reader = resource.openAsReader()) {
                    JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                            .forEach(entry -> translations.put(entry.getKey(), entry.getValue().getAsString()));
                } catch (Exception failure) {
                    RalteTra.LOGGER.warn("Unable to index catalogue language {} from {}",
                            language, resource.sourcePackId(), failure);
                }
            }
            // After merging the packs, each key gets at most one value per language, appended in
            // zh_cn then en_us order.
            translations.forEach((key, value) -> result.computeIfAbsent(key, ignored -> new ArrayList<>()).add(value));
        }
        result.replaceAll((key, values) -> List.copyOf(values));
        // 以不可变索引替换旧快照。
        names = Map.copyOf(result);
    }
}
