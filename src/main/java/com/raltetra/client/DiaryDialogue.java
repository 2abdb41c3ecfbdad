package com.raltetra.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.contents.TranslatableContents;

/** Wraps translated dialogue into tooltip rows tagged for the prose effect. */
public final class DiaryDialogue {
    // Cache key for one wrapped dialogue block.
    private record Key(String prefix, int count, String arguments,
            int width, Object language, long generation) {}

    /**
     * Insertion order makes the first key the oldest entry, which the eviction in append relies
     * on; access does not reorder it.
     */
    private static final Map<Key, List<Component>> CACHE = new LinkedHashMap<>();

    /** Drops prose reflowed to the previous resolution or language. */
    public static void clear() {
        CACHE.clear();
    }

    private DiaryDialogue() {}

    /** Replaces authored rows already in a tooltip, preserving neighbors and order. */
    public static void decorate(List<Component> tooltip, String prefix,
            int count, boolean greeting) {
        int start = -1;
        for (int i = 0; i < tooltip.size(); i++) {
            // Match the first structured row before trusting any row continuing a run.
            if (!(tooltip.get(i).getContents() instanceof TranslatableContents contents)
                    || !contents.getKey().equals(prefix + "0"))
                continue;
            start = i;
            break;
        }
        // A missing first row or a span running past the tooltip's end leaves the tooltip
        // untouched.
        if (start < 0 || start + count > tooltip.size()) return;
        for (int i = 0; i < count; i++) {
            // Ownership is verified for the complete row span before removal.
            if (!(tooltip.get(start + i).getContents() instanceof TranslatableContents contents)
                    || !contents.getKey().equals(prefix + i)) return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        // Outside a world there is no player, so the session user name stands in for the greeting
        // argument.
        String name = minecraft.player != null
                ? minecraft.player.getGameProfile().getName()
                : minecraft.getUser().getName();
        List<Component> rows = new ArrayList<>();
        append(rows, prefix, count, greeting ? new Object[] { Component.literal(name) } : new Object[0]);
        // Rows are removed only after the replacements are built, so the tooltip is never left
        // with a gap.
        tooltip.subList(start, start + count).clear();
        tooltip.addAll(start, rows);
    }

    /**
     * Wraps numbered translated sentences as one theme-styled row per maximum-width line.
     *
     * @param tooltip destination
     * @param prefix translation-key prefix
     * @param count number of indexed sentences
     * @param arguments translation arguments shared by every sentence
     */
    public static void append(List<Component> tooltip, String prefix, int count, Object... arguments) {
        Minecraft minecraft = Minecraft.getInstance();
        // Wrap width is the screen width less 40, clamped to 100..260; a 1920-wide window gives
        // 260, a 120-wide one gives 100.
        int width = Math.min(260, Math.max(100, minecraft.getWindow().getGuiScaledWidth() - 40));
        // Arguments are keyed by their string form, so arguments that print alike share one cached
        // block.
        Key key = new Key(prefix, count, Arrays.toString(arguments), width,
                Language.getInstance(), DiaryFontEffects.resourceGeneration());
        List<Component> cached = CACHE.get(key);
        if (cached != null) {
            // A fresh wrapper keeps each emitted dialogue row independently mutable.
            cached.forEach(row -> tooltip.add(row.copy()));
            return;
        }
        List<MutableComponent> lines = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            Component sentence = Component.translatable(prefix + index, arguments)
                    .withStyle(style -> style.withColor(0xBC995E));
            for (FormattedText line : minecraft.font.getSplitter()
                    .splitLines(sentence, width, Style.EMPTY)) {
                MutableComponent row = Component.empty();
                // Rebuild each wrapped segment individually to retain its style.
                line.visit((style, text) -> {
                    row.append(Component.literal(text).setStyle(style));
                    return Optional.empty();
                }, Style.EMPTY);
                lines.add(row);
            }
        }
        // The sweep spans the widest row so every row shares one effect width.
        int proseWidth = Math.max(1, lines.stream()
                .mapToInt(minecraft.font::width).max().orElse(1));
        List<Component> rows = new ArrayList<>();
        for (MutableComponent line : lines) {
            // The tag records the shared width, for example "the_long_travail:prose:214" when the
            // widest row is 214 pixels.
            rows.add(line.withStyle(style -> style.withInsertion(
                    "the_long_travail:prose:" + proseWidth)));
        }
        // Evicts the oldest entry to keep the cache small.
        if (CACHE.size() >= 8) CACHE.remove(CACHE.keySet().iterator().next());
        // The cache holds an unmodifiable copy, so callers never alter the stored rows.
        CACHE.put(key, List.copyOf(rows));
        rows.forEach(row -> tooltip.add(row.copy()));
    }
}
