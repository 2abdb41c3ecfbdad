/*
 * Generates a getter and a setter on Gui for the overlay message text and another pair for its
 * remaining time, so that code can read, replace or re-time the message being shown.
 */
package com.raltetra.mixin.presentation;

import net.minecraft.client.gui.Gui;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read/write access to the Gui's overlay message and its remaining time.
 */
@Mixin(Gui.class)
public interface SkillNoticeGuiAccessor
{
    @Accessor("overlayMessageString")
    Component travail$getOverlayMessage();

    /**
     * Setters write the fields directly, bypassing any logic in Gui's own overlay-message methods.
     */
    @Accessor("overlayMessageString")
    void travail$setOverlayMessage(Component message);

    @Accessor("overlayMessageTime")
    int travail$getOverlayMessageTime();

    @Accessor("overlayMessageTime")
    void travail$setOverlayMessageTime(int ticks);
}
