// Stand-in for Minecraft's MultiLineEditBox: only what this mod calls.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A text box of several lines; its listener hears every change of the text. */
public class MultiLineEditBox extends AbstractWidget {
    private final Component placeholder;
    private String value = "";
    private Consumer<String> valueListener = value -> {};

    public MultiLineEditBox(Font font, int x, int y, int width, int height, Component placeholder, Component message) {
        super(x, y, width, height, message);
        this.placeholder = placeholder;
    }

    public void setValue(String value) {
        this.value = value;
        valueListener.accept(value);
    }

    public String getValue() { return value; }

    public void setValueListener(Consumer<String> listener) { valueListener = listener; }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawString(null, value.isEmpty() ? placeholder.getString() : value, x + 4, y + 4, 0xE0E0E0);
    }
}
