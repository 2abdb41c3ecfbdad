/*
 * Checks the text helpers: action messages built from translation keys, tooltip lines coloured
 * from section codes, and numbers formatted for display.
 */
package com.raltetra.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.contents.TranslatableContents;
import org.junit.jupiter.api.Test;

class TextTest {
    /**
     * Reads a component's RGB colour; a component with no colour set would fail here on a null.
     */
    private static int color(Component component) {
        return component.getStyle().getColor().getValue();
    }

    @Test
    void actionMessagesNameTheItemAndColourIneligibleMessagesRed() {
        Component caller = Component.literal("ignored");
        Object[] arguments = {caller};
        // The caller's literal is the first argument; the message comes back with the item's name
        // there instead, while the array itself is left as it was.
        MutableComponent message = ActionMessages.text("message.the_long_travail.icarus.flight_on", arguments);
        TranslatableContents contents = (TranslatableContents) message.getContents();
        Component name = (Component) contents.getArgs()[0];
        assertEquals("item.the_long_travail.icarus", ((TranslatableContents) name.getContents()).getKey());
        assertEquals(TooltipStyle.TITLE_COLOR, color(name));
        assertEquals(TooltipStyle.BODY_COLOR, color(message));
        assertSame(caller, arguments[0]);

        // A refusal key comes back red, its component argument too, while the plain 3 is kept as
        // it was.
        MutableComponent refused = ActionMessages.text("message.the_long_travail.journey.no_diary", Component.literal("Diary"), 3);
        Object[] kept = ((TranslatableContents) refused.getContents()).getArgs();
        assertEquals(0xAA0000, color(refused));
        assertEquals(0xAA0000, color((Component) kept[0]));
        assertEquals(3, kept[1]);
    }

    @Test
    void tooltipLinesTakeThePaletteAndStateHeadingsOneColour() {
        // The section codes split the line into three runs and are dropped from the text: run 1
        // takes the title colour for §6, run 2 the accent colour for §a.
        Component line = TooltipStyle.coloredLine(Component.literal("a§6gold§ag"));
        List<Component> runs = line.getSiblings();
        assertEquals("agoldg", line.getString());
        assertEquals(3, runs.size());
        assertEquals(TooltipStyle.TITLE_COLOR, color(runs.get(1)));
        assertEquals(TooltipStyle.ACCENT_COLOR, color(runs.get(2)));
        assertEquals("", TooltipStyle.coloredLine(Component.empty()).getString());

        // A state heading comes back as one component in the state colour, with the appended run
        // merged into its text and its section code dropped.
        Component heading = TooltipStyle.coloredLine(Component.translatable("tooltip.the_long_travail.essence.malice_heading")
                .withStyle(Style.EMPTY.withItalic(true)).append(Component.literal("§a!")));
        assertEquals(TooltipStyle.STATE_CONDITION_COLOR, color(heading));
        assertEquals(List.of(), heading.getSiblings());
        assertEquals(Component.translatable("tooltip.the_long_travail.essence.malice_heading").getString() + "!", heading.getString());
    }

    @Test
    void displayNumbersDropRedundantZeros() {
        assertEquals("2.5", DisplayNumbers.number(2.50));
        // Trailing zeros are dropped and a whole number loses its point; percent scales by 100, so
        // 0.125 gives 12.5.
        assertEquals("10", DisplayNumbers.number(10.0));
        assertEquals("12.5", DisplayNumbers.percent(0.125));
        // NaN is refused with NumberFormatException rather than printed.
        assertThrows(NumberFormatException.class, () -> DisplayNumbers.number(Double.NaN));
    }
}
