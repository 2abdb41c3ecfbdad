/*
 * Holds the list of entity ids that the Lorentz Fantasy headshot check treats specially. FIX is
 * null until define has added it to a builder, and each entry must be a string that parses as a
 * ResourceLocation.
 */
package com.raltetra.config;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class LorentzGeometryConfig {
    public static ModConfigSpec.ConfigValue<List<? extends String>> FIX;

    public static void define(ModConfigSpec.Builder b) {
        FIX = b.comment("洛伦兹幻想：对列表中碰撞箱异常放大的实体，使用注册时的高度判定爆头。\nLorentz Fantasy: use the registered height to determine headshots for listed entities with abnormally enlarged hitboxes.")
                .defineListAllowEmpty("items.boundless.lorentz.headshotHitboxFixEntities", List.of(), v -> v instanceof String s && ResourceLocation.tryParse(s) != null);
    }
    private LorentzGeometryConfig() {}
}
