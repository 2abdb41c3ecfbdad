package com.raltetra.mixin;

import net.minecraft.client.gui.Gui;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Access to the GUI's overlay message and its remaining display time.
 */
@Mixin(Gui.class)
public interface SkillNoticeGuiAccessor {

    /**
     * Getter and setter share the same field, so replacing the message keeps the current display
     * time.
     */
    @Accessor("overlayMessageString")
    Component travail$getOverlayMessage();

    @Accessor("overlayMessageString")
    void travail$setOverlayMessage(Component message);

    /**
     * Read-only; the display time cannot be changed through this accessor.
     */
    @Accessor("overlayMessageTime")
    int travail$getOverlayMessageTime();
}
