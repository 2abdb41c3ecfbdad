/*
 * Stores a per-stack name colouring choice as a string id in the item's custom data, and restyles
 * display names to match it. selection maps the stored id back to an index into IDS, and apply
 * writes one. decorate, clearAffix and previewLabel all funnel into transform, which walks a
 * component tree recursively, rebuilding each node's contents and restyling every node and
 * sibling. Index CLEAR removes this mod's marks, 0 is the travail style, 1 to 6 borrow aspect
 * theme styles, and 7 and 8 apply fixed prose and flavor colours.
 */
package com.raltetra.item;

import com.raltetra.AspectTheme;
import com.raltetra.common.ItemCustomData;

import java.util.regex.Pattern;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.ItemStack;

/** 物品名称染色：10 档选项、预览格式化以及整链物品名重染。 */
public final class NameColoring {

    /**
     * The stored value is an IDS string, not the index. An id missing from IDS makes selection
     * return -1.
     */
    public static final String KEY = "the_long_travail:name_style";
    public static final int CLEAR = 9;
    /**
     * Must equal IDS.length; valid uses it as the upper bound before IDS is indexed.
     */
    public static final int COUNT = 10;

    /**
     * Position is the selection number. Index 0 is handled as travail, 1 to 6 map to
     * AspectTheme.values()[selection - 1], 7 and 8 get fixed colours, and the last entry must sit
     * at CLEAR.
     */
    private static final String[] IDS = {"travail", "flourishing", "abyss", "far_reach", "deep_valley",
            "underworld", "boundless", "prose", "flavor", "clear"};

    /**
     * Matches a section sign followed by a digit, a to f or r, ignoring case; other formatting
     * letters are left in the text.
     */
    private static final Pattern COLOR_CODES = Pattern.compile("(?i)§[0-9a-fr]");

    /** 艰辛档的物品名样式：染色并打上本模组的名称标记。*/
    static Style travailStyle(Style style) {
        return style.withColor(12954231).withInsertion("the_long_travail:name");
    }

    public static int selection(ItemStack stack) {
        CompoundTag tag = ItemCustomData.read(stack);
        // A missing tag, a non-string value or an unknown id all give -1, which decorate treats as
        // no colouring.
        if (tag == null || !tag.contains(KEY, Tag.TAG_STRING)) {
            return -1;
        }
        String id = tag.getString(KEY);
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i].equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public static boolean valid(int selection) {
        return selection >= 0 && selection < COUNT;
    }

    public static void apply(ItemStack stack, int selection) {
        // Empty stacks and out-of-range selections are ignored without error, so IDS[selection]
        // below stays in bounds.
        if (!stack.isEmpty() && valid(selection)) {
            ItemCustomData.update(stack, tag -> tag.putString(KEY, IDS[selection]));
        }
    }

    public static Component label(int selection) {
        // Expects a valid selection, because the index goes straight into IDS.
        return Component.translatable("gui.the_long_travail.coloring.option." + IDS[selection]);
    }

    /** 物品名渲染层：只改样式、不增可见文字；保留原翻译键，本地化/资源包行为不变。*/
    public static Component decorate(ItemStack stack, Component name) {
        int selection = selection(stack);
        // The stack's rarity colour is the fallback. It only matters in clear mode, where marked
        // fragments are restored to it.
        return selection < 0 ? name
                : transform(name, selection, stack.getRarity().color().getColor(), null);
    }

    /** 清除本模组的染色标记，并把整段颜色统一设为给定颜色。*/
    public static Component clearAffix(Component name, int color) {
        // Passing color as both fallback and clearColor recolours every node to it, marked or not.
        // Marked nodes also lose their insertion.
        return transform(name, CLEAR, color, color);
    }

    /** 选项名按该档自身的样式预览。*/
    public static Component previewLabel(int selection) {
        // The fixed fallback only takes effect when previewing the clear option.
        return transform(label(selection), selection, 14537653, null);
    }

    private static MutableComponent transform(Component input, int selection, Integer fallback,
            Integer clearColor) {
        ComponentContents contents = input.getContents();
        if (contents instanceof TranslatableContents existing) {
            // Cloned so that replacing nested arguments never touches the input component's
            // argument array.
            Object[] args = existing.getArgs().clone();
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof Component child) {
                    args[i] = transform(child, selection, fallback, clearColor);
                } else if (args[i] instanceof String text && selection != CLEAR) {
                    // 文本参数里可能带旧式格式码，一并去掉。
                    args[i] = cleanCodes(text);
                }
            }
            contents = new TranslatableContents(existing.getKey(), existing.getFallback(), args);
        } else if (contents instanceof PlainTextContents plain && selection != CLEAR) {
            contents = PlainTextContents.create(cleanCodes(plain.text()));
        }

        MutableComponent result = MutableComponent.create(contents);
        Style style = input.getStyle();
        String insertion = style.getInsertion();

        if (selection == CLEAR) {
            // 只清除本模组自己打过标记的片段，恢复为回退颜色。
            boolean ours = insertion != null && (insertion.equals("the_long_travail:name")
                    || insertion.startsWith("the_long_travail:aspect_name:")
                    || insertion.startsWith("the_long_travail:prose:")
                    || insertion.startsWith("the_long_travail:apotheosis:"));
            if (ours) {
                style = style.withInsertion(null).withColor(fallback);
            }
            // 指定了强制颜色时，每一段都统一改色。
            if (clearColor != null) {
                style = style.withColor(clearColor);
            }
        } else if (selection == 0) {
            style = travailStyle(style);
        } else if (selection <= 6) {
            // Takes only the style the aspect theme puts on an empty component. applyTo lets that
            // style's set properties override the existing ones while keeping the rest.
            Style aspect = AspectTheme.values()[selection - 1].name(Component.empty()).getStyle();
            style = aspect.applyTo(style);
        } else {
            // 散文/风味两档：固定颜色并打上自动染色标记
            style = style.withColor(selection == 7 ? 0xBC995E : 0xC4AD75)
                    .withInsertion(selection == 7 ? "the_long_travail:prose:coloring:auto"
                            : "the_long_travail:prose:flavor:coloring:auto");
        }

        result.setStyle(style);

        // Siblings get the same parameters, so the whole chain is recoloured. In clear mode each
        // sibling is checked for its own marker.
        for (Component sibling : input.getSiblings()) {
            result.append(transform(sibling, selection, fallback, clearColor));
        }
        return result;
    }

    private static String cleanCodes(String text) {
        // Without a section sign (0xA7) the text is returned as is and no regex runs.
        return text.indexOf(0xA7) < 0 ? text : COLOR_CODES.matcher(text).replaceAll("");
    }

    private NameColoring() {
    }
}
