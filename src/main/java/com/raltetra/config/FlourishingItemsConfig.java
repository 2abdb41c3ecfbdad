package com.raltetra.config;

import com.raltetra.common.TickDurations;
import com.raltetra.flourishing.Flower;
import com.raltetra.network.TooltipConfigSync;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * 物品配置：喜欢的心情、永生芽。
 */
public final class FlourishingItemsConfig {
    /**
     * Keyed by the short name such as "affection.range", without the "items." prefix of the file
     * path. FlourishingGrowthConfig adds its mistletoe.* and everlasting_flower.* numbers here, so
     * the map is created with the class rather than in define, and those keys are not defined
     * again here. The LinkedHashMap keeps definition order.
     */
    public static final Map<String, ModConfigSpec.DoubleValue> NUMBERS = new LinkedHashMap<>();
    /**
     * Null until define runs.
     */
    public static ModConfigSpec.ConfigValue<List<? extends String>> BUD_BLACKLIST;
    /**
     * Per-flower switch of A Corner of Spring ("items.spring_corner.<flower>.enabled"); a disabled
     * flower gives its crown nothing. Filled by define.
     */
    public static final Map<Flower, ModConfigSpec.BooleanValue> ENABLED = new EnumMap<>(Flower.class);
    /** Per-flower value ("items.spring_corner.<flower>.value"), defaulting to the flower's initial value. */
    private static final Map<Flower, ModConfigSpec.DoubleValue> VALUES = new EnumMap<>(Flower.class);
    /** A flower's extra settings ("items.spring_corner.<flower>.<key>"), keyed "<flower>.<key>". */
    /** Each flower's extra settings by key; read every tick by the periodic flowers, so no key is built. */
    private static final Map<Flower, Map<String, ModConfigSpec.DoubleValue>> EXTRAS = new EnumMap<>(Flower.class);

    /**
     * The two items.spring_corner.*AffectCreativeAndSpectator switches are defined by
     * ModeEffectRules.
     */
    public static void define(final ModConfigSpec.Builder b) {
        for (final Flower flower : Flower.values()) {
            final String key = "items.spring_corner." + flower.id;
            ENABLED.put(flower, b.comment("是否启用此花在春日一隅中的效果。\nWhether this flower takes effect in A Corner of Spring.")
                    .define(key + ".enabled", true));
            VALUES.put(flower, b.comment("此花在春日一隅中的效果数值。\nThis flower's effect value in A Corner of Spring.")
                    .defineInRange(key + ".value", flower.initial, 0, 1000));
            // Only the flowers whose rules read a setting get it: the effect flowers a duration and
            // a per-target cooldown, the timed ones an interval, Yue Linglan its health threshold.
            switch (flower) {
                case LILY_OF_THE_VALLEY, WITHER_ROSE -> {
                    extra(b, flower, "durationSeconds", 5, 1_000_000, "此花施加的效果持续时间，单位：秒。", "Duration of the effect this flower applies, in seconds.");
                    extra(b, flower, "intervalSeconds", 5, 1_000_000, "此花对同一目标再次施加效果前的冷却时间，单位：秒。", "Cooldown before this flower applies its effect to the same target again, in seconds.");
                }
                case OXEYE_DAISY, ROSE_BUSH, PITCHER_PLANT ->
                    extra(b, flower, "intervalSeconds", 5, 1_000_000, "此花两次生效之间的最短间隔，单位：秒。", "Shortest interval between two triggers of this flower, in seconds.");
                case YUE_LINGLAN ->
                    extra(b, flower, "healthThreshold", 0.5, 1, "生命值低于最大生命值的此比例时生效；0.5 表示低于一半。", "Takes effect below this fraction of max health; 0.5 means below half.");
                default -> { }
            }
        }
        number(b, "affection.range", 16, 1, 128,
                "缔约双方之间的最大距离，单位：方块；超出此距离时不提供加成。",
                "Maximum distance between the bound pair, in blocks; no bonuses apply beyond it.");
        number(b, "affection.servantDamageBonus", 0.3, 0, 1000,
                "缔约同伴造成的伤害加成比例；0.3 表示提高 30%。",
                "Damage bonus for the bound companion; 0.3 means a 30% increase.");
        number(b, "affection.servantDamageReduction", 0.2, 0, 1,
                "缔约同伴受到的伤害减免比例；0.2 表示减少 20%。",
                "Damage reduction for the bound companion; 0.2 means 20% less damage taken.");
        number(b, "affection.playerDamageBonus", 0.2, 0, 1000,
                "主人造成的伤害加成比例；0.2 表示提高 20%。",
                "Damage bonus for the owner; 0.2 means a 20% increase.");
        number(b, "affection.playerDamageReduction", 0.1, 0, 1,
                "主人受到的伤害减免比例；0.1 表示减少 10%。",
                "Damage reduction for the owner; 0.1 means 10% less damage taken.");
        number(b, "affection.playerSpeedBonus", 0.1, 0, 1000,
                "主人的移动速度加成比例；0.1 表示提高 10%。",
                "Movement speed bonus for the owner; 0.1 means a 10% increase.");
        // Entries need a namespace and a parsable ResourceLocation, so a bare "shears" is rejected.
        BUD_BLACKLIST = b.comment("永生芽不能标记的物品 ID；只影响之后的标记，已标记的物品不受影响。填写完整 ID，精确匹配。\nItem IDs the Immortal Bud cannot mark. Only affects future marking; items already marked are unaffected. Use exact, full IDs.")
                .defineListAllowEmpty("items.immortal_bud.itemBlacklist", List.of(),
                        v -> v instanceof String s && s.contains(":") && ResourceLocation.tryParse(s) != null);
    }

    private static void extra(final ModConfigSpec.Builder b, final Flower flower, final String key, final double value, final double max, final String zh, final String en) {
        EXTRAS.computeIfAbsent(flower, f -> new HashMap<>()).put(key, b.comment(zh + "\n" + en).defineInRange("items.spring_corner." + flower.id + "." + key, value, 0, max));
    }

    private static void number(final ModConfigSpec.Builder b, final String key, final double value, final double min, final double max, final String zh, final String en) {
        NUMBERS.put(key, b.comment(zh + "\n" + en).defineInRange("items." + key, value, min, max));
    }

    /**
     * Covers the keys of this class and of FlourishingGrowthConfig. An unknown key, or a call
     * before define has run, throws a NullPointerException.
     */
    public static double get(final String key) {
        return NUMBERS.get(key).get();
    }

    /** The switch the client was shown (synced as "floral.enabled.<flower>"), else the local one. */
    public static boolean shownEnabled(final Flower flower) {
        return TooltipConfigSync.decimal("floral.enabled." + flower.id, ENABLED.get(flower).get() ? 1 : 0) > 0;
    }

    /** A flower's configured value; a call before define has run throws a NullPointerException. */
    public static double value(final Flower flower) {
        return VALUES.get(flower).get();
    }

    /**
     * A flower's extra setting, such as "durationSeconds"; a key the flower does not have, or a
     * call before define has run, throws a NullPointerException.
     */
    public static double extra(final Flower flower, final String key) {
        return EXTRAS.get(flower).get(key).get();
    }

    /**
     * Converts seconds to game ticks at 20 per second, rounding up, so any positive value gives at
     * least 1 tick and 0 stays 0. Values beyond the int range saturate at Integer.MAX_VALUE.
     */
    public static int ticks(final double seconds) {
        return TickDurations.ceilNonNegative(seconds);
    }

    /**
     * Holds only static settings and is never instantiated.
     */
    private FlourishingItemsConfig() {
    }
}
