/*
 * Holds constant regular expressions, term lists and row keys for picking out highlightable spans
 * of catalog text in simplified Chinese, traditional Chinese and English. Every member is a
 * compiled Pattern or an immutable List or Set, so the class is shared static state with nothing
 * to reset. VALUES accepts forms such as "+12.5%", "3 seconds", "10-blocks" and "level(s)" after a
 * number, while bare English count words such as "nine" or "one" match only before the fixed
 * phrases named in the pattern. The term lists are plain strings, listed per script and language.
 */
package com.raltetra.client.catalog;

import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Highlight patterns and term lists for catalog text.
 */
final class CatalogHighlightRules {
    /** Numbers with an optional unit, plus spelled-out counts. */
    static final Pattern VALUES = Pattern.compile("[+-]?\\d+(?:\\.\\d+)?(?:[%％]|(?:\\s*|-)(?:seconds?|minutes?|blocks?|levels?(?:\\(s\\))?|points?|times?)(?!\\w)|秒|分钟|格|级|点|倍|朵|条|张|颗|本|个|份|件|种|種)?|[一二两三四五六七八九十]+(?:朵|条|张|级|格|秒|分钟|件|份|个)|[0-9一二三四五六七八九十]+[种種]|\\bnine(?= special text styles\\b)|\\bone(?= Perfect Fluid\\b)|\\b(?:one|two|three|four|five|six) (?:flowers?|records?|levels?|blocks?|seconds?|items?|copies|copy)\\b", Pattern.CASE_INSENSITIVE);
    /**
     * KEYS uses lookbehind and lookahead so "[Shift]" yields "Shift" without brackets; nested
     * brackets and line breaks stop a match. UTILITY_VALUES takes "one" only before essence or
     * stone and "six" only before themes. WAYGUIDE_VALUES allows horizontal whitespace (\h)
     * between digits and the following unit character, but not a line break.
     */
    static final Pattern KEYS = Pattern.compile("(?<=\\[)[^\\[\\]\\r\\n]+(?=\\])"), STACK_SCOPE = Pattern.compile("整组物品|整組物品|整組之物|\\bentire stack\\b", Pattern.CASE_INSENSITIVE), UTILITY_VALUES = Pattern.compile("一枚|六个|六個|六主題|右键|右鍵|右按|\\bright-click\\b|\\bone(?= (?:essence|stone)\\b)|\\bsix(?= themes\\b)", Pattern.CASE_INSENSITIVE), WAYGUIDE_VALUES = Pattern.compile("\\d+\\h*格|空手右[键鍵]|right-click it with an empty hand", Pattern.CASE_INSENSITIVE);
    /** Progression and journey terms. */
    static final List<String> UTILITY_TERMS = List.of("苦旅", "归乡", "歸鄉", "全修", "路引", "施色", "还原样式", "還原樣式", "解密之石", "解石", "精粹", "见证条件", "見證條件", "旅程记录", "旅程記錄", "额外饰品槽位", "額外飾品槽位", "額外飾品位", "The Long Travail", "Homecoming", "Renewal", "Wayguide", "Coloring", "Restore Style", "Revelation Stones", "Revelation Stone", "essence", "Witness requirements", "journey records", "journey record", "additional accessory slots");
    /** Technical keywords. */
    static final List<String> TERMS = List.of("創造飛行", "不會下墜", "箭矢不墜", "見切", "挖掘速度", "掘速", "mining speed", "Mines", "采掘能力", "採掘能力", "Harvests", "不会损耗耐久", "不會損耗耐久", "不損耐久", "Loses no durability", "出现在持有者脚边", "出現在持有者腳邊", "皆至持者足下", "appear at your feet", "原等级", "原等級", "original level", "较高等级", "較高等級", "higher of the two levels", "最大生命值", "生命值", "maximum health", "Health lost", "魔法类伤害", "魔法類傷害", "magic-class damage", "magic-type damage", "物理类伤害", "物理類傷害", "physical-type damage", "独立无敌帧", "獨立無敵幀", "independent invulnerability frames", "回施", "reapplied", "reapplication", "魔法肃正", "魔法肅正", "Magic Purification", "物理肃正", "物理肅正", "Physical Purification", "波旬变生", "波旬變生", "Mara Transformation", "还魂", "還魂", "Revival", "我于万物之中", "我於萬物之中", "Among All Things", "可接受属性", "孤身一人", "周围敌人", "持续战斗", "特殊破坏", "剑与灯", "磷叶石", "高频战栗", "伤害加成", "傷害加成", "damage bonus", "施色", "还原样式", "還原樣式", "Coloring", "Restore Style", "不会下坠", "箭矢不下坠", "弹射物伤害", "do not fall", "gravity-free arrows", "projectile damage", "piercing", "创造飞行", "虚空伤害", "箭矢穿透", "爆头", "creative flight", "void damage", "headshot", "他者伤害", "他者傷害", "damage from others", "见切", "必杀", "霸主", "吸血", "魂数", "Insight", "Critical Chance", "Overlord", "life steal", "地下丝绒", "Underground Velvet", "所有属性", "all attributes", "伤害吸收", "absorption", "经验等级", "experience level", "真实伤害", "true damage", "仇恨保护", "hostility protection", "补货速度", "restock", "巴别塔", "Tower of Babel", "寄生剥离", "Parasitic Separation", "槲寄生", "催生", "抗性提升", "追加伤害", "Mistletoe", "growth acceleration", "Resistance", "additional damage", "判定冷却", "反转条件", "见证条件", "旅程记录", "入梦", "时停", "主花", "配花", "生命恢复", "饱和", "中毒", "反胃", "饥饿", "漂浮", "魔法伤害", "完美流体", "Regeneration", "Saturation", "Poison", "Nausea", "Hunger", "Levitation", "magic damage", "Perfect Fluid", "处决", "绑定", "淘金", "暴雨", "鞘翅飞行", "照明功能", "凋零", "roll cooldown", "reversal condition", "Witness requirements", "journey records", "journey record", "Enter Dream", "time stop", "main flower", "supporting flower", "execution", "bind", "elytra flight", "rainstorm", "Wither");
    /**
     * Exact translation keys of the rows that get the sun-condition treatment; a lookup matches
     * only the full key string.
     */
    static final Set<String> SUN_CONDITION_ROWS = Set.of("gui.the_long_travail.catalog.far.sun.3", "gui.the_long_travail.catalog.far.sun.5", "gui.the_long_travail.catalog.far.sun.7");
    /**
     * Case-insensitive, so an English phrase matches regardless of capitalization; the Chinese
     * variants cover both scripts.
     */
    static final Pattern SUN_CONDITIONS = Pattern.compile("1级有效抢夺|1級有效掠奪|有效掠奪每一級|Each effective level of Looting|燃烧目标|燃燒目標|burning targets", Pattern.CASE_INSENSITIVE);
    /**
     * TERMS first, then the three direct-strike terms; toList gives an unmodifiable list, and
     * TERMS itself is left unchanged.
     */
    static final List<String> SUN_ROW_TERMS = Stream.concat(TERMS.stream(), Stream.of("直击伤害", "直擊傷害", "Direct Strike damage")).toList();
    /**
     * Private constructor keeps this a constants-only holder.
     */
    private CatalogHighlightRules() {}
}
