// Stand-in for Minecraft's Style: only what this mod calls.
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;

/** Immutable text style; null fields are unset and inherit from a parent style. */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null, null, null);

    /**
     * Has no click event, hover event or font, which the game's Style carries, so applyTo, equals
     * and hashCode never see them.
     */
    private final TextColor color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;
    private final String insertion;

    private Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
            Boolean obfuscated, String insertion) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.insertion = insertion;
    }

    private static Style of(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
            Boolean obfuscated, String insertion) {
        Style style = new Style(color, bold, italic, underlined, strikethrough, obfuscated, insertion);
        return style.equals(EMPTY) ? EMPTY : style;
    }

    public TextColor getColor() {
        return color;
    }

    public boolean isBold() {
        return bold == Boolean.TRUE;
    }

    public boolean isItalic() {
        return italic == Boolean.TRUE;
    }

    public boolean isUnderlined() {
        return underlined == Boolean.TRUE;
    }

    public boolean isStrikethrough() {
        return strikethrough == Boolean.TRUE;
    }

    public boolean isObfuscated() {
        return obfuscated == Boolean.TRUE;
    }

    public boolean isEmpty() {
        return this == EMPTY;
    }

    public String getInsertion() {
        return insertion;
    }

    public Style withColor(TextColor color) {
        return of(color, bold, italic, underlined, strikethrough, obfuscated, insertion);
    }

    public Style withColor(ChatFormatting formatting) {
        return withColor(formatting == null ? null : TextColor.fromLegacyFormat(formatting));
    }

    public Style withColor(int rgb) {
        return withColor(TextColor.fromRgb(rgb));
    }

    public Style withBold(Boolean bold) {
        return of(color, bold, italic, underlined, strikethrough, obfuscated, insertion);
    }

    public Style withItalic(Boolean italic) {
        return of(color, bold, italic, underlined, strikethrough, obfuscated, insertion);
    }

    public Style withUnderlined(Boolean underlined) {
        return of(color, bold, italic, underlined, strikethrough, obfuscated, insertion);
    }

    public Style withStrikethrough(Boolean strikethrough) {
        return of(color, bold, italic, underlined, strikethrough, obfuscated, insertion);
    }

    public Style withObfuscated(Boolean obfuscated) {
        return of(color, bold, italic, underlined, strikethrough, obfuscated, insertion);
    }

    public Style withInsertion(String insertion) {
        return of(color, bold, italic, underlined, strikethrough, obfuscated, insertion);
    }

    /** Sets one format or colour; RESET gives EMPTY. */
    public Style applyFormat(ChatFormatting formatting) {
        return apply(formatting, false);
    }

    /** As a '§' code does: a colour also clears every format flag (to false). */
    public Style applyLegacyFormat(ChatFormatting formatting) {
        return apply(formatting, true);
    }

    public Style applyFormats(ChatFormatting... formattings) {
        Style style = this;
        for (ChatFormatting formatting : formattings) {
            style = style.applyFormat(formatting);
        }
        return style;
    }

    private Style apply(ChatFormatting formatting, boolean legacy) {
        TextColor color = this.color;
        Boolean bold = this.bold;
        Boolean italic = this.italic;
        Boolean underlined = this.underlined;
        Boolean strikethrough = this.strikethrough;
        Boolean obfuscated = this.obfuscated;
        switch (formatting) {
            case OBFUSCATED -> obfuscated = true;
            case BOLD -> bold = true;
            case STRIKETHROUGH -> strikethrough = true;
            case UNDERLINE -> underlined = true;
            case ITALIC -> italic = true;
            case RESET -> {
                return EMPTY;
            }
            default -> {
                if (legacy) {
                    bold = italic = underlined = strikethrough = obfuscated = false;
                }
                color = TextColor.fromLegacyFormat(formatting);
            }
        }
        return of(color, bold, italic, underlined, strikethrough, obfuscated, insertion);
    }

    /** This style's set fields win; unset ones are taken from the given parent style. */
    public Style applyTo(Style parent) {
        if (this == EMPTY) {
            return parent;
        }
        if (parent == EMPTY) {
            return this;
        }
        return of(color != null ? color : parent.color,
                bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic,
                underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated,
                insertion != null ? insertion : parent.insertion);
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof Style style
                && Objects.equals(color, style.color)
                && Objects.equals(bold, style.bold)
                && Objects.equals(italic, style.italic)
                && Objects.equals(underlined, style.underlined)
                && Objects.equals(strikethrough, style.strikethrough)
                && Objects.equals(obfuscated, style.obfuscated)
                && Objects.equals(insertion, style.insertion);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, insertion);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        if (color != null) out.append("color=").append(color).append(',');
        if (bold != null) out.append("bold=").append(bold).append(',');
        if (italic != null) out.append("italic=").append(italic).append(',');
        if (underlined != null) out.append("underlined=").append(underlined).append(',');
        if (strikethrough != null) out.append("strikethrough=").append(strikethrough).append(',');
        if (obfuscated != null) out.append("obfuscated=").append(obfuscated).append(',');
        if (insertion != null) out.append("insertion=").append(insertion).append(',');
        if (out.length() > 1) out.setLength(out.length() - 1);
        return out.append('}').toString();
    }
}
