// Stand-in for Minecraft's AlertScreen: only what this mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/** A message with one button that runs the callback. */
public class AlertScreen extends Screen {
    private final Runnable callback;
    private final Component message;

    public AlertScreen(Runnable callback, Component title, Component message) {
        super(title);
        this.callback = callback;
        this.message = message;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, button -> callback.run())
                .bounds(width / 2 - 100, height / 2 + 20, 200, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawCenteredString(font, title, width / 2, height / 2 - 30, 0xFFFFFF);
        // The message is drawn as one unwrapped line here; the game's AlertScreen wraps it over
        // several lines.
        graphics.drawCenteredString(font, message, width / 2, height / 2 - 10, 0xFFFFFF);
        super.render(graphics, mouseX, mouseY, partialTick);
    }
}
