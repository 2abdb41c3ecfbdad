/*
 * Builds the summary tooltip for several theme items from one translation key per item id.
 * Arguments are filled from configuration display values or item state, the text is tinted with
 * one fixed colour, and then it is split into separate tooltip lines at newline characters.
 * summary picks the arguments by id and hands the finished component to appendLines.
 */
package com.raltetra.item;

import com.raltetra.config.ThemeItemConfig;
import com.raltetra.text.DisplayNumbers;
import com.raltetra.text.TooltipStyle;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.item.ItemStack;

/** 主题物品的提示文本摘要。*/
public final class ThemeItemText {

    /** holy_fool 摘要的第一个参数，由外部设置，默认为空文本。*/
    public static Supplier<Component> whisperKey = Component::empty;

    private static double value(String key) {
        return ThemeItemConfig.display(key);
    }

    // ===== 摘要：效果数字自动显示配置值 =====

    public static void summary(String id, ItemStack stack, List<Component> tip) {
        // Ids not listed get no arguments. For sea_in_a_bottle the int cast truncates, so an
        // extraSlots value of 2.7 shows as 2.
        Object[] args = switch (id) {
            case "holy_fool" -> new Object[] {whisperKey.get(),
                    DisplayNumbers.number(value(id + ".durationSeconds"))};
            case "sea_in_a_bottle" -> new Object[] {(int) value(id + ".extraSlots")};
            case "last_affairs" -> new Object[] {Component.translatable(
                    "tooltip.the_long_travail.last_affairs.destination." + (LastAffairsItem.spawn(stack) ? "spawn"
                            : "death"))};
            default -> new Object[0];
        };
        appendLines(TooltipStyle.coloredLine(Component.translatable(
                "tooltip.the_long_travail.summary.theme_items." + id, args)
        .withStyle(style -> style.withColor(12093264))), tip);
    }

    /** 按真实换行把组件拆行逐行追加（带着各段自己的样式，格式码不跟着蔓延）*/
    private static void appendLines(Component text, List<Component> tip) {
        // A one-element array lets the visitor lambda swap in a fresh line while it runs.
        MutableComponent[] current = {Component.empty()};
        text.visit((style, fragment) -> {
            // Limit -1 keeps trailing empty parts, so a fragment "a\n" yields "a" and "", which
            // closes the current line and starts an empty one.
            String[] parts = fragment.split("\\n", -1);
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) {
                    tip.add(current[0]);
                    current[0] = Component.empty();
                }
                current[0].append(Component.literal(parts[i]).setStyle(style));
            }
            // Returning empty tells visit to keep going through every fragment.
            return Optional.empty();
        }, Style.EMPTY);
        // The last line under construction is added even when it is empty.
        tip.add(current[0]);
    }

    private ThemeItemText() {
    }
}
