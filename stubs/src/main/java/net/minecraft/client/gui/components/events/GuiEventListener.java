// Stand-in for Minecraft's GuiEventListener: only what this mod calls.
package net.minecraft.client.gui.components.events;

/** Something on a screen that takes input and focus. */
public interface GuiEventListener {
    default boolean isFocused() { return false; }
    default void setFocused(boolean focused) {}
    default boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }
    default boolean mouseReleased(double mouseX, double mouseY, int button) { return false; }
    default boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }
    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }
    default boolean keyPressed(int keyCode, int scanCode, int modifiers) { return false; }
    default boolean charTyped(char codePoint, int modifiers) { return false; }
}
