/*
 * Adds the Touhou Little Maid smart slab items to the abyss items blacklist once, when the server
 * starts. It checks the MAID_SOUL_ADDED config flag first and sets it when done. rules() groups
 * item IDs by mod with a flag name. starting looks up only the touhou_little_maid rule and needs
 * every item in it to be registered.
 */
package com.raltetra.compat.maid;

import com.raltetra.config.AbyssItemsConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

public final class MaidFluidDefaults {
    public record Rule(String mod, List<String> items, String flag) {}

    public static List<Rule> rules() {
        return List.of(
                new Rule("touhou_little_maid", List.of("touhou_little_maid:smart_slab_init", "touhou_little_maid:smart_slab_has_maid"), "maidSoulAdded"),
                new Rule("touhou_little_maid_personality", List.of("touhou_little_maid_personality:monster_battle_device"), "monsterBattleDeviceAdded")
        );
    }

    public static void starting(ServerStartingEvent event) {
        ModConfigSpec.BooleanValue marker = AbyssItemsConfig.MAID_SOUL_ADDED;
        if (marker.get()) return;
        // orElseThrow cannot fail here, because rules() always contains a touhou_little_maid
        // entry.
        List<String> items = rules().stream().filter(rule -> rule.mod().equals("touhou_little_maid")).findFirst().orElseThrow().items();
        // If any item is not registered, the method returns without setting the marker, so the
        // check runs again on the next server start.
        if (!items.stream().allMatch(id -> BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(id)))) return;
        ModConfigSpec.ConfigValue<List<? extends String>> blacklist = AbyssItemsConfig.BLACKLIST;
        var entries = new ArrayList<String>(blacklist.get());
        // Existing blacklist entries are kept, and IDs already present are not added twice.
        for (String id : items) if (!entries.contains(id)) entries.add(id);
        blacklist.set(entries);
        // Saving the marker makes this a one-time change, so a user who later removes these items
        // from the blacklist keeps that choice.
        marker.set(true);
        marker.save();
    }

    private MaidFluidDefaults() {}
}
