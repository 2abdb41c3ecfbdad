package com.raltetra.config;

import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * 物品配置：一千年后、第六天魔王、万魂幡，写入 aspects/underworld.toml。
 */
public final class UnderworldItemsConfig {
    /**
     * Bonus per Wither level on the target; Wither II counts twice.
     */
    public static ModConfigSpec.DoubleValue WITHER_BONUS;
    /**
     * Most souls a Myriad Souls Banner holds. Its sync key is "underworldRelic.banner.capacity".
     */
    public static ModConfigSpec.IntValue SOUL_CAPACITY;
    /**
     * Keyed by "king." or "banner." plus the option name, such as "king.lifesteal"; relic() maps
     * the short prefix to the item's config group. The LinkedHashMap keeps the define order.
     */
    public static final Map<String, ModConfigSpec.DoubleValue> RELICS = new LinkedHashMap<>();

    /**
     * Must run before any field here is read, since the handles stay null and RELICS stays empty
     * until then.
     */
    public static void define(final ModConfigSpec.Builder b) {
        WITHER_BONUS = b.comment("佩戴且未获得冥府见证时，目标每级凋零使造成的伤害提高的比例；0.2 表示凋零 Ⅰ 提高 20%、凋零 Ⅱ 提高 40%。0 表示不提供此项效果。\nFractional damage bonus per Wither level on the target, while worn without Underworld Witness; 0.2 means 20% for Wither I and 40% for Wither II. 0 disables it.").defineInRange("items.a_thousand_years_later.witherBonusPerLevel", 0.2, 0.0, 100.0);
        relic(b, "king.burningBonus", 0.3, 0.0, 100.0, "恶意状态下，对正在燃烧的目标造成的伤害提高的比例；0.3 表示提高 30%。", "Fractional damage bonus against burning targets with Malice; 0.3 means 30%.");
        relic(b, "king.lifesteal", 0.2, 0.0, 100.0, "恶意状态下，按目标实际损失生命值的比例为自身恢复生命；0.2 表示恢复 20%。", "Fraction of the target's actual health loss restored to the wearer with Malice; 0.2 means 20%.");
        relic(b, "king.undeadReduction", 0.3, 0.0, 1.0, "恶意状态下，受到亡灵攻击时的伤害减免比例；0.3 表示减免 30%，1 表示完全免疫。", "Fractional reduction of damage from undead attackers with Malice; 0.3 means 30%, and 1 blocks it all.");
        relic(b, "king.overlord", 0.2, 0.0, 1000.0, "见证状态下，增加的霸主属性点数；0.2 表示增加 0.2 点，不是提高 20%。", "Flat Overlord bonus with Witness; 0.2 adds 0.2 points, not 20%.");
        relic(b, "king.environmentBonus", 0.2, 0.0, 100.0, "见证状态下，不处于露天环境时造成的伤害提高的比例；在下界生物群系中始终生效。0.2 表示提高 20%。", "Fractional damage bonus with Witness while not under open sky; it always applies in Nether biomes. 0.2 means 20%.");
        SOUL_CAPACITY = b.comment("万魂幡最多储存的灵魂数量；填写整数，0 表示无法储存灵魂。\nMost souls the banner stores; use an integer, with 0 storing none.").defineInRange("items.myriad_souls_banner.capacity", 10, 0, 100_000);
        relic(b, "banner.maliceCriticalPerSoul", 0.01, 0.0, 1.0, "恶意状态下，每个灵魂增加的暴击率；0.01 表示每个灵魂增加 1%。", "Critical chance per soul with Malice; 0.01 means 1% per soul.");
        relic(b, "banner.insightPerSoul", 1.0, 0.0, 1_000_000.0, "见证状态下，每个灵魂增加的见切属性点数。", "Flat Insight per soul with Witness.");
        relic(b, "banner.insightCap", 10.0, 0.0, 1_000_000.0, "见证状态下，灵魂提供的见切属性点数上限。", "Maximum Insight from souls with Witness.");
        relic(b, "banner.witnessCriticalPerSoul", 0.02, 0.0, 1.0, "见证状态下，每个灵魂增加的暴击率；0.02 表示每个灵魂增加 2%。", "Critical chance per soul with Witness; 0.02 means 2% per soul.");
    }

    /**
     * "king.lifesteal" is written as "items.demon_king_of_the_sixth_heaven.lifesteal" and
     * "banner.insightCap" as "items.myriad_souls_banner.insightCap"; the map keeps the short key.
     * Any other prefix throws while the config is being defined.
     */
    private static void relic(final ModConfigSpec.Builder b, final String key, final double value, final double min, final double max, final String zh, final String en) {
        int dot = key.indexOf('.');
        String item = switch (key.substring(0, dot)) {
            case "king" -> "demon_king_of_the_sixth_heaven";
            case "banner" -> "myriad_souls_banner";
            default -> throw new IllegalArgumentException(key);
        };
        RELICS.put(key, b.comment(zh + "\n" + en).defineInRange("items." + item + key.substring(dot), value, min, max));
    }

    /**
     * Holds only static settings and is never instantiated.
     */
    private UnderworldItemsConfig() {
    }
}
