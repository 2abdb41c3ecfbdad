// Stand-in for Minecraft's EditBox: only what this mod calls.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A one-line text box: typing appends at the end, Backspace (GLFW 259) removes the last character. */
public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private int textColor = 0xE0E0E0;
    private boolean bordered = true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    public String getValue() { return value; }

    /**
     * The current text is not cut to the new length, as Minecraft's EditBox does.
     */
    public void setMaxLength(int length) { maxLength = length; }

    public void setHint(Component hint) { this.hint = hint; }

    public void setTextColor(int color) { textColor = color; }

    public void setBordered(boolean bordered) { this.bordered = bordered; }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Any char is appended at the end; Minecraft filters chat-disallowed ones and inserts at
        // the cursor.
        if (!isFocused() || value.length() >= maxLength) return false;
        setValue(value + codePoint);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isFocused() || keyCode != 259 || value.isEmpty()) return false;
        setValue(value.substring(0, value.length() - 1));
        return true;
    }

    /** A click inside focuses the box, a click outside lets it go. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        setFocused(isMouseOver(mouseX, mouseY));
        return isFocused();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int inset = bordered ? 4 : 0;
        if (value.isEmpty() && hint != null && !isFocused()) graphics.drawString(null, hint.getString(), x + inset, y + inset, 0x808080);
        else graphics.drawString(null, value, x + inset, y + inset, textColor);
    }
}
