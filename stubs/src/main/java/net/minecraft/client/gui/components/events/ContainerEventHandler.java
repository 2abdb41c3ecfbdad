// Stand-in for Minecraft's ContainerEventHandler: only what this mod calls.
package net.minecraft.client.gui.components.events;

/** A listener holding others, one of them focused. */
public interface ContainerEventHandler extends GuiEventListener {
    GuiEventListener getFocused();
}
