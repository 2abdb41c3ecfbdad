/*
 * Declares the Far Reach relic settings on a NeoForge config spec builder: numeric entries for Don
 * Quixote and Babel, six Babel carrying toggles, and a list of Don Quixote size overrides. Numeric
 * handles go into the shared FarReachItemsConfig.NUMBERS map under their key without the "items."
 * prefix, while the spec path carries that prefix. define must run while the spec is being built
 * and before value, ticks or carrying are called. Those methods look up the maps filled here, and
 * an absent key gives null, so the following get throws a NullPointerException.
 */
package com.raltetra.config;

import com.raltetra.config.storage.ConfigFilesDescription;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Far Reach relics.
 */
public final class FarReachRelicsConfig {
    /**
     * Keyed by carrying area. The LinkedHashMap keeps the areas in the order define inserts them,
     * and its entries exist only after define has run.
     */
    public static final Map<String, ModConfigSpec.BooleanValue> CARRY = new LinkedHashMap<>();
    /**
     * Handle for the size override list; it stays null until define assigns it.
     */
    public static ModConfigSpec.ConfigValue<List<? extends String>> SIZES;

    /**
     * Each numeric setting is registered through n, so defineInRange enforces its bounds, and
     * value or ticks can read it with the same short key.
     */
    public static void define(ModConfigSpec.Builder b) {
        n(
            b,
            "don_quixote.sizeFactor",
            0.4,
            0,
            100,
            """
                综合尺寸每比标准玩家多出一倍时，增加的伤害加成比例。
                Fractional damage bonus for each additional multiple of the standard player \
                size in the combined size metric."""
        );
        n(
            b,
            "don_quixote.maxBonus",
            2.0,
            0,
            100,
            """
                体型增伤的上限；1表示增加100%。
                Maximum fractional size-based damage bonus; 1 means a 100% increase."""
        );
        n(
            b,
            "don_quixote.healthRatio",
            500.0,
            1,
            1e12,
            """
                当目标当前生命值不低于佩戴者当前生命值乘以此倍率时，追加直击伤害。
                Deals additional direct strike damage only when the target's current \
                health is at least this multiple of the wearer's current health."""
        );
        n(
            b,
            "don_quixote.trueFraction",
            0.04,
            0,
            1,
            """
                追加直击伤害占原攻击结算前目标当前生命的比例，不重复获得输出加成。
                Additional direct strike damage as a fraction of the target's current \
                health before the original hit; outgoing damage bonuses are not applied again."""
        );
        // Given in seconds with a 0.05 lower bound, which ticks turns into exactly one game tick;
        // the default 2.0 becomes 40 ticks.
        n(
            b,
            "don_quixote.strikeInterval",
            2.0,
            0.05,
            3600,
            """
                恶意追加直击伤害的全局间隔，单位：秒；离线时暂停计时。
                Global interval between Malice direct strikes, in seconds; paused while \
                offline."""
        );
        n(
            b,
            "don_quixote.witnessThreshold",
            0.05,
            0,
            1,
            """
                原攻击单次实际造成的伤害须严格大于目标最大生命值乘以此比例。
                Actual damage from a single original attack must strictly exceed this \
                fraction of the target's maximum health."""
        );
        n(
            b,
            "don_quixote.reduction",
            0.6,
            0,
            1,
            """
                见证防护期间，来自对应目标的伤害减免比例。
                Fractional reduction in damage taken from the corresponding target while \
                Witness protection is active."""
        );
        n(
            b,
            "don_quixote.duration",
            2.0,
            0.05,
            3600,
            """
                针对对应目标的减伤持续时间，单位：秒。
                Duration of damage reduction against the corresponding target, in seconds."""
        );
        n(
            b,
            "don_quixote.cooldown",
            4.0,
            0,
            3600,
            """
                从触发时开始计算的玩家全局冷却时间，单位：秒；离线时暂停计时。
                Player-wide cooldown starting when protection triggers, in seconds; paused \
                while offline."""
        );
        n(
            b,
            "babel.priceFactor",
            0.1,
            0.001,
            1,
            """
                恶意状态下，交易第一项材料的价格倍率；计算结果向上取整，且至少为 1。
                Price multiplier for the first trade ingredient while Malice is active. The \
                result is rounded up to a minimum of 1."""
        );
        n(
            b,
            "babel.restockRange",
            16.0,
            1,
            128,
            """
                加速补货所需的携带者最大距离，单位：方块；携带者须与村民处于同一维度。
                Maximum distance to a carrier for accelerated restocking, in blocks. The \
                carrier must be in the same dimension as the villager."""
        );
        n(
            b,
            "babel.restockSeconds",
            30.0,
            0.05,
            1200,
            """
                加速补货的最短间隔，单位：秒；仍须满足村民正常工作的条件。
                Minimum interval between accelerated restocks, in seconds. The villager \
                must still meet its normal work requirements."""
        );
        n(
            b,
            "babel.restocksPerDay",
            8.0,
            2,
            128,
            """
                加速补货期间，每个世界日实际补货的次数上限；普通补货也计入。
                Maximum number of actual restocks per world day while accelerated restocking \
                is active. Normal restocks also count toward this limit."""
        );
        // Registers one toggle per area under items.babel.carrying.<area>, each defaulting to
        // true, with its comment text produced by ConfigFilesDescription for that area.
        for (String area : List.of("inventory", "offhand", "armor", "enderChest", "curios", "externalInventoryTick")) {
            CARRY.put(
                area,
                b.comment(ConfigFilesDescription.carrying(area)).define("items.babel.carrying." + area, true)
            );
        }
        SIZES = b.comment(
                """
                    体积指标覆盖值，格式：实体 ID=宽度平方×高度。仅用于堂吉诃德的计算，不改变实体碰撞箱。
                    Size metric overrides in the format entity_id=width_squared_times_height. \
                    These affect only Don Quixote calculations and do not change entity hitboxes."""
            )
            .defineListAllowEmpty(
                "items.don_quixote.sizeOverrides",
                List.of(),
                // Accepts only "entity_id=value" with a valid id and a finite positive value.
                v -> {
                    if (v instanceof String s) {
                        try {
                            // A limit of 2 splits only at the first '=', so "minecraft:zombie=1.5"
                            // yields the id and "1.5". Text without '=' leaves one element, so
                            // p[1] throws, and the catch turns that into false.
                            String[] p = s.split("=", 2);
                            double d = Double.parseDouble(p[1]);
                            // parseDouble also accepts "NaN" and "Infinity", so the finiteness
                            // check is what rejects them, and d > 0 rejects zero and negative
                            // values.
                            return ResourceLocation.tryParse(p[0]) != null && Double.isFinite(d) && d > 0;
                        } catch (Exception e) {
                            return false;
                        }
                    }
                    // List elements that are not strings are rejected.
                    return false;
                }
            );
    }

    /**
     * Stores the handle in FarReachItemsConfig.NUMBERS under the bare key, so a second
     * registration with the same key replaces the earlier handle in the map.
     */
    private static void n(ModConfigSpec.Builder b, String key, double value, double min, double max, String comment) {
        FarReachItemsConfig.NUMBERS.put(
            key,
            b.comment(comment).defineInRange("items." + key, value, min, max)
        );
    }

    public static double value(String key) {
        return FarReachItemsConfig.NUMBERS.get(key).get();
    }

    /**
     * Converts a seconds setting to game ticks at 20 per second, rounding up so the result is
     * never below the exact product: 0.07 s gives 1.4 and becomes 2, and 2.0 s gives 40.
     */
    public static int ticks(String key) {
        return (int) Math.ceil(value(key) * 20);
    }

    /**
     * Only the six areas registered in define have entries; any other name finds no handle and
     * throws a NullPointerException.
     */
    public static boolean carrying(String area) {
        return CARRY.get(area).get();
    }

    private FarReachRelicsConfig() {}
}
