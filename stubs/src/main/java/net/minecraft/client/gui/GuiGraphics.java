// Stand-in for Minecraft's GuiGraphics: what a screen draws on (the stand-in host draws nothing).
package net.minecraft.client.gui;

public class GuiGraphics {
}
