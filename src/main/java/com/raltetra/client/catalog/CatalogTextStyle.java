/*
 * Recolours a list of catalogue text components into styled lines. Each component is flattened
 * into plain text with one style per UTF-16 char, and a per-char result array is seeded with
 * protected styles or a body, warning or muted colour. Glossary, value, condition and phrase
 * passes then paint ranges in a fixed order, so a later pass wins where ranges overlap. Finally,
 * runs of equal styles are merged into literal pieces. One HighlightState is shared by every
 * paragraph in an apply call, so a term highlighted once stays plain until a blank line, a
 * condition line or a double line break resets it.
 */
package com.raltetra.client.catalog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.StringDecomposer;

/**
 * Recolours catalogue prose: body text, highlighted terms, values and condition lines.
 *
 * <p>Each output line is built from runs of characters that share one style.</p>
 */
public final class CatalogTextStyle {
    /**
     * RGB colour ints. BODY doubles as the colour of any char whose style has no colour.
     */
    public static final int BODY = 0xB88750, BULLET = 0xB8B8B8, CONDITION = 0xC9B8FF, GOLD = 0xFFD84D;
    public static final int VALUE = 0x55D6B0, WARNING = 0xFF5555, MUTED = 0x555555;

    /**
     * Works on a copy, so the caller's title component is not restyled.
     */
    static Component heading(Component title) { return title.copy().withStyle(style -> style.withColor(CONDITION)); }

    /** Builds each row through {@code line}, passing "last" for the final row and "row" for the others. */
    static void bullets(List<Component> out, List<Component> rows, BiFunction<String, Component, Component> line) {
        // With three rows, the labels passed are "row", "row", "last"; an empty list adds nothing.
        for (int i = 0; i < rows.size(); i++) out.add(line.apply(i == rows.size() - 1 ? "last" : "row", rows.get(i)));
    }

    /**
     * The styles list has one entry per char of text, so String offsets index it directly,
     * surrogate pairs included.
     */
    private record Flat(String text, List<Style> styles) {}

    /** A matched term, as char offsets into the flattened text. */
    private record TermMatch(int start, int end, String term) {}

    /** Tracks which terms were already highlighted and how many highlights the current sentence has. */
    private static final class HighlightState {
        /**
         * Lowercased terms already painted since the last reset.
         */
        final Set<String> seen = new HashSet<>();
        /**
         * Highlights painted in the current sentence, capped at two by highlightTerms.
         */
        int sentenceCount;
        /**
         * True while only whitespace has followed the last newline.
         */
        boolean afterLineBreak;

        void reset() {
            seen.clear();
            sentenceCount = 0;
            afterLineBreak = false;
        }

        /**
         * Walks the chars in [start, end) and must see every char of a line once and in order;
         * highlightTerms keeps this by advancing over each gap and each match in turn.
         */
        void advance(String text, int start, int end) {
            for (int i = start; i < end; i++) {
                char c = text.charAt(i);
                // A carriage return is skipped entirely, so a CRLF ending acts like a single
                // newline.
                if (c == '\r') continue;
                if (c == '\n') {
                    // Two consecutive end-of-line character groups create a paragraph boundary.
                    if (afterLineBreak) reset();
                    // For "a\n\nb" the first newline sets the flag and the second resets the
                    // state; "\n  \n" also resets, because spaces leave the flag set.
                    afterLineBreak = true;
                } else if (!Character.isWhitespace(c)) afterLineBreak = false;
                // A dot between two digits, as in "1.5", is a decimal point; a dot at index 0 or
                // at the end of the text never counts as one.
                boolean decimal = c == '.' && i > 0 && i + 1 < text.length()
                        && Character.isDigit(text.charAt(i - 1)) && Character.isDigit(text.charAt(i + 1));
                // A sentence end clears only the per-sentence count; terms in seen stay blocked.
                if ("。！？!?".indexOf(c) >= 0 || (c == '.' && !decimal)) sentenceCount = 0;
            }
        }
    }

    /**
     * Highlights each glossary term once until the state is reset, and at most twice per sentence.
     *
     * <p>Matching ignores case; terms starting with an ASCII character must sit on word boundaries.
     * Where matches overlap, the earliest start wins, then the longest match.</p>
     */
    private static void highlightTerms(String text, List<Style> original, Style[] result,
                                       HighlightState state, List<String> terms) {
        // Collects every match of every term before any is chosen, so overlaps can be resolved
        // globally.
        List<TermMatch> matches = new ArrayList<>();
        for (String term : terms) {
            // Word boundaries are added only when the term's first char is ASCII. A term whose
            // first char is not ASCII can match inside a longer run of text. term.charAt(0)
            // requires every term to be non-empty.
            Matcher matcher = Pattern.compile((term.charAt(0) < 128 ? "\\b" : "") + Pattern.quote(term)
                    + (term.charAt(0) < 128 ? "\\b" : ""), Pattern.CASE_INSENSITIVE).matcher(text);
            while (matcher.find()) matches.add(new TermMatch(matcher.start(), matcher.end(), term.toLowerCase(Locale.ROOT)));
        }
        // Overlap is ordered by earliest start, then by longest end.
        matches.sort(Comparator.comparingInt(TermMatch::start).thenComparing(Comparator.comparingInt(TermMatch::end).reversed()));
        // Cursor is the end of the last match processed. For matches 0–11 and 5–11, the sort puts
        // 0–11 first, and 5–11 is then skipped because it starts before the cursor.
        int cursor = 0;
        for (TermMatch match : matches) {
            if (match.start < cursor) continue;
            // State is advanced up to the match first, so a sentence end just before the term
            // clears the count before the limit is checked.
            state.advance(text, cursor, match.start);
            boolean protectedRange = false;
            // A single protected char anywhere in the range blocks the whole match.
            for (int i = match.start; i < match.end; i++) protectedRange |= protectedName(original.get(i));
            // A blocked match is neither painted nor added to seen, but it still moves the cursor
            // forward.
            if (!protectedRange && !state.seen.contains(match.term) && state.sentenceCount < 2) {
                paint(result, original, match.start, match.end, GOLD);
                state.seen.add(match.term);
                state.sentenceCount++;
            }
            state.advance(text, match.start, match.end);
            cursor = match.end;
        }
        // Advances through the tail so the state is correct at the start of the next paragraph.
        state.advance(text, cursor, text.length());
    }

    /**
     * Visits each styled fragment, and iterateFormatted hands back code points with their
     * effective style. A supplementary code point adds its style twice to match its two chars.
     * Returning empty lets the visit continue.
     */
    private static Flat flatten(Component source) {
        StringBuilder text = new StringBuilder();
        List<Style> styles = new ArrayList<>();
        source.visit((style, fragment) -> {
            StringDecomposer.iterateFormatted(fragment, style, (index, current, codePoint) -> {
                text.appendCodePoint(codePoint);
                for (int n = 0; n < Character.charCount(codePoint); n++) styles.add(current);
                return true;
            });
            return Optional.empty();
        }, Style.EMPTY);
        return new Flat(text.toString(), styles);
    }

    /**
     * Plain text of a component with all styling dropped.
     */
    public static String plain(Component source) { return flatten(source).text; }
    /**
     * A missing colour is treated as BODY.
     */
    private static int color(Style s) { return s.getColor() == null ? BODY : s.getColor().getValue(); }

    /** Condition purple marks a catalogue condition line. */
    private static boolean purple(Style s) { return color(s) == CONDITION || color(s) == CONDITION; }

    /** Mod-linked names (except prose links) and crimson text keep their own style. */
    private static boolean protectedName(Style s) {
        // && binds tighter than ||, so a char is protected if its insertion has the mod prefix but
        // not the prose prefix, or if it is crimson.
        return s.getInsertion() != null && s.getInsertion().startsWith("the_long_travail:")
                && !s.getInsertion().startsWith("the_long_travail:prose:") || color(s) == 0xDC143C;
    }

    /** Rows wrapping a single translated argument whose key is a sun condition row. */
    private static boolean sunConditionRow(Component source) {
        // Matches an outer translatable with exactly one argument that is itself a translatable
        // whose key is in SUN_CONDITION_ROWS.
        return source.getContents() instanceof TranslatableContents wrapper && wrapper.getArgs().length == 1
                && wrapper.getArgs()[0] instanceof Component row
                && row.getContents() instanceof TranslatableContents translation
                && CatalogHighlightRules.SUN_CONDITION_ROWS.contains(translation.getKey());
    }

    /**
     * Returns an unmodifiable list with one line per input paragraph.
     */
    public static List<Component> apply(List<Component> paragraphs) {
        List<Component> out = new ArrayList<>();
        HighlightState highlights = new HighlightState();
        for (Component source : paragraphs) {
            // These key prefix flags pick the glossary and the extra phrase passes used for this
            // paragraph.
            boolean abyss = source.getContents() instanceof TranslatableContents abyssTranslation && (
                    abyssTranslation.getKey().startsWith("gui.the_long_travail.catalog.abyss.")
                            || abyssTranslation.getKey().startsWith("gui.the_long_travail.catalog.far.")
                            || abyssTranslation.getKey().startsWith("gui.the_long_travail.catalog.valley.")
                            || abyssTranslation.getKey().startsWith("gui.the_long_travail.catalog.underworld.")
                            || abyssTranslation.getKey().startsWith("gui.the_long_travail.catalog.boundless."));
            boolean floral = source.getContents() instanceof TranslatableContents floralTranslation
                    && floralTranslation.getKey().startsWith("gui.the_long_travail.catalog.floral.");
            boolean utility = source.getContents() instanceof TranslatableContents utilityTranslation
                    && utilityTranslation.getKey().startsWith("gui.the_long_travail.catalog.details.");
            boolean sunCondition = sunConditionRow(source);
            Flat flat = flatten(source);
            String text = flat.text;
            // Bullet lines containing one of the listed phrases start with a fresh sentence count,
            // so they can take two highlights even if the previous line left a sentence open.
            if (text.startsWith("- ") && Pattern.compile("采掘能力|採掘能力|挖掘速度|掘速|不会损耗耐久|不會損耗耐久|不損耐久|出现在持有者脚边|出現在持有者腳邊|皆至持者足下|Harvests like a netherite pickaxe|Mines at twice|Loses no durability|appear at your feet",
                    Pattern.CASE_INSENSITIVE).matcher(text).find()) highlights.sentenceCount = 0;
            // Blank lines pass through unstyled and clear all highlight state, so terms can be
            // highlighted again in the next paragraph.
            if (text.isBlank()) {
                out.add(Component.literal(text));
                highlights.reset();
                continue;
            }
            // If any char carries condition purple, the whole line becomes a condition line and
            // the state is cleared.
            if (flat.styles.stream().anyMatch(CatalogTextStyle::purple)) {
                highlights.reset();
                // Condition lines are drawn whole in bold condition purple.
                out.add(Component.literal(text).withStyle(s -> s.withColor(CONDITION).withBold(true)));
                continue;
            }
            // Seeds every char: protected chars keep their own style, and all others collapse to
            // warning, muted or body colour. For example, gold source text becomes BODY.
            Style[] result = new Style[text.length()];
            for (int i = 0; i < result.length; i++) {
                Style old = flat.styles.get(i);
                int c = color(old);
                result[i] = protectedName(old) ? old
                        : Style.EMPTY.withColor(c == WARNING ? WARNING : c == MUTED ? MUTED : BODY);
            }
            // A heading ends in an ASCII or full-width colon and contains no VALUES match. It is
            // painted entirely gold and resets the sentence count instead of taking term
            // highlights.
            boolean heading = (text.endsWith("：") || text.endsWith(":")) && !CatalogHighlightRules.VALUES.matcher(text).find();
            if (heading) Arrays.fill(result, Style.EMPTY.withColor(GOLD));
            // The term list is chosen in the order abyss, floral, utility, sun row, then default;
            // a key that fits several families takes the first. The abyss and floral lists are
            // built fresh on every paragraph.
            if (!heading) highlightTerms(text, flat.styles, result, highlights,
                    abyss ? Stream.concat(CatalogHighlightRules.TERMS.stream(), List.of("黄金时代", "伊卡洛斯",
                            "堂吉诃德", "巴别塔", "逐日", "体型倍率", "佳肴", "仇恨保护", "鞘翅飞行", "魔法伤害",
                            "火焰、岩浆伤害", "直击伤害", "駅", "东海道五十三次", "午夜拉菲", "液化丰饶",
                            "随机药水", "逍遥游", "逍遙遊", "小王子", "洛伦兹幻想", "洛倫茲幻想",
                            "古今语怪", "古今語怪", "回响碎片", "回響碎片", "下界之星", "附魔之瓶", "高空",
                            "死者之书", "死者之書", "死者苏生", "死者蘇生", "万魂幡", "萬魂幡", "籠釣瓶",
                            "火焰伤害", "生命值", "唤雨", "伤害加成", "移动速度", "饱食度", "饱和度").stream()).toList()
                    : floral ? Stream.concat(CatalogHighlightRules.TERMS.stream(), List.of("春日一隅", "喜欢的心情",
                            "永生芽", "缔约", "解除契约", "恒久长青", "已损失生命比例", "伤害加成", "受到的伤害",
                            "移动速度", "攻击速度", "游泳速度", "最大生命值", "治疗量", "投射物伤害", "摔落伤害",
                            "饱食度", "饱和度", "重力", "击退抗性", "护甲韧性", "负面效果", "凋零", "末地",
                            "方块交互距离", "近战攻击距离", "直击伤害", "Spring Corner", "Affection", "Immortal Bud",
                            "Evergreen", "damage bonus", "movement speed", "missing-health fraction").stream()).toList()
                    : utility ? CatalogHighlightRules.UTILITY_TERMS
                    : sunCondition ? CatalogHighlightRules.SUN_ROW_TERMS : CatalogHighlightRules.TERMS);
            else if (heading) highlights.sentenceCount = 0; else highlights.advance(text, 0, text.length());
            // Value passes run after the terms and also on headings, so value colour overrides
            // gold wherever the ranges overlap.
            Matcher values = CatalogHighlightRules.VALUES.matcher(text);
            while (values.find()) paint(result, flat.styles, values.start(), values.end(), VALUE);
            Matcher keys = CatalogHighlightRules.KEYS.matcher(text);
            while (keys.find()) paint(result, flat.styles, keys.start(), keys.end(), VALUE);
            Matcher scope = CatalogHighlightRules.STACK_SCOPE.matcher(text);
            while (scope.find()) paint(result, flat.styles, scope.start(), scope.end(), VALUE);
            if (sunCondition) {
                Matcher conditions = CatalogHighlightRules.SUN_CONDITIONS.matcher(text);
                while (conditions.find()) paint(result, flat.styles, conditions.start(), conditions.end(), VALUE);
            }
            if (utility) {
                // This cast holds, because utility is only true for translatable contents.
                TranslatableContents translation = (TranslatableContents) source.getContents();
                if (translation.getKey().startsWith("gui.the_long_travail.catalog.details.wayguide.")) {
                    Matcher spans = CatalogHighlightRules.WAYGUIDE_VALUES.matcher(text);
                    while (spans.find()) paint(result, flat.styles, spans.start(), spans.end(), VALUE);
                }
                Matcher utilityValues = CatalogHighlightRules.UTILITY_VALUES.matcher(text);
                while (utilityValues.find()) paint(result, flat.styles, utilityValues.start(), utilityValues.end(), VALUE);
            }
            if (floral || abyss) {
                // These action and condition phrases get value colour only in the floral and abyss
                // families.
                Matcher phrases = Pattern.compile("点按右键|长按右键|潜行右键|右键|无序合成|生命值未满|同一维度|白天且露天|在水中|一朵|两朵|三朵|\\b(?:right-click|sneak-right-click)\\b",
                        Pattern.CASE_INSENSITIVE).matcher(text);
                while (phrases.find()) paint(result, flat.styles, phrases.start(), phrases.end(), VALUE);
            }
            if (!heading) {
                // Threshold and enchantment conditions are painted in value colour on every
                // non-heading line.
                Matcher conditions = Pattern.compile("高度差(?:超过|超過|逾)[0-9.]+格|height difference from the (?:attacker|target) exceeds [0-9.]+ blocks"
                        + "|目标(?:没有|已有)同种附魔|目標(?:沒有|已有|未有)同種附魔"
                        + "|the target (?:does not have|already has) the enchantment",
                        Pattern.CASE_INSENSITIVE).matcher(text);
                while (conditions.find()) paint(result, flat.styles, conditions.start(), conditions.end(), VALUE);
                // A cheap contains test guards the two extra pattern compilations.
                if (text.contains("高度差") || text.toLowerCase(Locale.ROOT).contains("height difference")) {
                    Matcher heightTerm = Pattern.compile("高度差|height difference", Pattern.CASE_INSENSITIVE).matcher(text);
                    while (heightTerm.find()) paint(result, flat.styles, heightTerm.start(), heightTerm.end(), GOLD);
                    Matcher immunity = Pattern.compile("免疫其造成的伤害|免疫其造成的傷害|免疫其所致傷害|immune to damage",
                            Pattern.CASE_INSENSITIVE).matcher(text);
                    while (immunity.find()) paint(result, flat.styles, immunity.start(), immunity.end(), GOLD);
                }
            }
            // Only the word itself is painted, at the first index of "twice" in the line.
            if (text.contains("twice the speed of a netherite pickaxe")) {
                int start = text.indexOf("twice"); paint(result, flat.styles, start, start + "twice".length(), VALUE);
            }
            // An occurrence is skipped when its first source char is warning red.
            Matcher diaryName = Pattern.compile("苦旅|The Long Travail", Pattern.CASE_INSENSITIVE).matcher(text);
            while (diaryName.find()) if (color(flat.styles.get(diaryName.start())) != WARNING) paint(result, flat.styles, diaryName.start(), diaryName.end(), GOLD);
            // Effect names followed by a Roman-numeral level.
            Matcher rankedEffect = Pattern.compile("(?:凋零|中毒|抗性提升|Wither|Poison|Resistance)\\s*(?:[Ⅰ-Ⅿ]+|[IVXLCDM]+\\b)",
                    Pattern.CASE_INSENSITIVE).matcher(text);
            while (rankedEffect.find()) paint(result, flat.styles, rankedEffect.start(), rankedEffect.end(), GOLD);

            // Merges equal neighbours into one run: styles A, A, B over "abc" give "ab" in style A
            // and "c" in style B.
            MutableComponent line = Component.empty();
            for (int start = 0; start < result.length;) {
                int end = start + 1;
                while (end < result.length && result[start].equals(result[end])) end++;
                line.append(Component.literal(text.substring(start, end)).withStyle(result[start]));
                start = end;
            }
            out.add(line);
        }
        return List.copyOf(out);
    }

    /**
     * End is exclusive. Protected chars keep the style the seed gave them, whatever colour is
     * requested.
     */
    private static void paint(Style[] result, List<Style> original, int start, int end, int color) {
        for (int i = start; i < end; i++) if (!protectedName(original.get(i))) result[i] = Style.EMPTY.withColor(color);
    }

    private CatalogTextStyle() {}
}
