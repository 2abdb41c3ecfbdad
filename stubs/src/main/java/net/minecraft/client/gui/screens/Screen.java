// Stand-in for Minecraft's Screen: only what this mod calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/** A screen: its title, size and widgets; the client sets it up when it opens. */
public abstract class Screen implements net.minecraft.client.gui.components.events.ContainerEventHandler {
    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {}

    protected void rebuildWidgets() {
        widgets.clear();
        focused = null;
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    /**
     * Only the field is set here, so the widget's own focus flag stays unset; the game's screen
     * also marks that widget focused.
     */
    protected void setInitialFocus(AbstractWidget widget) { focused = widget; }

    @Override
    public AbstractWidget getFocused() { return focused; }

    public List<AbstractWidget> children() { return widgets; }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.mouseClicked(mouseX, mouseY, button)) {
                // A click that rebuilt the screen leaves the new widgets' focus alone.
                if (widgets.contains(widget)) setFocused(widget);
                return true;
            }
        }
        return false;
    }

    public void onClose() { minecraft.setScreen(null); }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) if (renders(widget)) widget.render(graphics, mouseX, mouseY, partialTick);
    }

    // Used by the client part (the catalog): input goes to the focused widget; Escape closes.
    protected <T extends AbstractWidget> T addWidget(T widget) {
        widgets.add(widget);
        unrendered.add(widget);
        return widget;
    }

    private final List<AbstractWidget> unrendered = new ArrayList<>();

    /** Widgets added with addWidget take input but draw only when the screen draws them. */
    protected boolean renders(AbstractWidget widget) { return !unrendered.contains(widget); }

    public void setFocused(AbstractWidget widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // GLFW 256 is Escape.
        if (keyCode == 256 && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        // Other keys go only to the focused widget; the game's screen also moves focus with Tab
        // and the arrow keys here.
        return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
    }

    public boolean shouldCloseOnEsc() { return true; }

    @Override
    public boolean charTyped(char codePoint, int modifiers) { return focused != null && focused.charTyped(codePoint, modifiers); }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) { return focused != null && focused.mouseReleased(mouseX, mouseY, button); }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Any button's drag reaches the focused widget, with no drag state kept; the game's screen
        // passes on only a left-button drag that a click began.
        return focused != null && focused.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (AbstractWidget widget : widgets) if (widget.isMouseOver(mouseX, mouseY) && widget.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;
        return false;
    }

    public void tick() {}

    /** Whether the game pauses while the screen is open (single player). */
    public boolean isPauseScreen() { return true; }
}
