// Stand-in for Minecraft's FormattedCharSequence: only what this mod calls.
package net.minecraft.util;

/** Text as a sequence of styled code points. */
@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, net.minecraft.network.chat.Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                // An unpaired surrogate goes to the sink as is; the game's forward, through
                // StringDecomposer, gives it as U+FFFD.
                int cp = text.codePointAt(i);
                if (!sink.accept(i, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }

    static FormattedCharSequence composite(FormattedCharSequence... parts) { return composite(java.util.List.of(parts)); }

    static FormattedCharSequence composite(java.util.List<FormattedCharSequence> parts) {
        java.util.List<FormattedCharSequence> copy = java.util.List.copyOf(parts);
        return sink -> {
            for (FormattedCharSequence part : copy) if (!part.accept(sink)) return false;
            return true;
        };
    }
}
