package com.raltetra.client;

import java.util.ArrayList;

import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.FormattedCharSink;

/** Strips the style insertion markers from text before it is drawn. */
public final class DiaryText {
    /** A formatted sequence whose styles carry no insertion marker. */
    public interface Unmarked extends FormattedCharSequence {}

    /** Strips insertions on the fly each time the sequence is iterated. */
    public static FormattedCharSequence lazyUnmarked(FormattedCharSequence text) {
        // Each iteration strips the markers again, which suits text drawn only once.
        return (Unmarked) sink -> text.accept((index, style, codePoint) ->
                sink.accept(index, style.withInsertion(null), codePoint));
    }

    /** Snapshots text that is drawn repeatedly; otherwise strips it lazily. */
    public static FormattedCharSequence forDraw(FormattedCharSequence text, boolean retained) {
        return retained ? prepare(text) : lazyUnmarked(text);
    }

    /** Copies the glyph sequence once with insertions removed, reusing the cleaned style while it repeats. */
    public static FormattedCharSequence prepare(FormattedCharSequence text) {
        ArrayList<Glyph> glyphs = new ArrayList<>();
        text.accept(new FormattedCharSink() {
            private Style source;
            private Style clean;

            @Override
            public boolean accept(int index, Style style, int codePoint) {
                // Styles are compared by identity, so a run of glyphs sharing one style object is
                // cleaned only once.
                if (style != source) {
                    source = style;
                    clean = style.withInsertion(null);
                }
                glyphs.add(new Glyph(index, clean, codePoint));
                return true;
            }
        });
        // The snapshot is fixed at this point, so later changes to the source sequence do not show
        // in it.
        return new Prepared(glyphs.toArray(Glyph[]::new));
    }

    private record Glyph(int index, Style style, int codePoint) {}

    private record Prepared(Glyph[] glyphs) implements Unmarked {
        @Override
        public boolean accept(FormattedCharSink sink) {
            for (Glyph glyph : glyphs) {
                // A sink that returns false stops the replay at once, matching how a normal
                // sequence stops.
                if (!sink.accept(glyph.index(), glyph.style(), glyph.codePoint())) return false;
            }
            return true;
        }
    }

    private DiaryText() {}
}
