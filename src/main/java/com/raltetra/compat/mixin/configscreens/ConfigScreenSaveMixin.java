/*
 * Takes over the save button handler of the main config screen. If a session was attached at
 * creation, the original handler is cancelled and the session saves using this screen. Without a
 * session, the original handler runs unchanged.
 */
package com.raltetra.compat.mixin.configscreens;

import com.raltetra.compat.configscreens.ConfigScreenAccess;
import com.raltetra.compat.configscreens.ConfigScreenSession;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo @Mixin(targets = "fuzs.forgeconfigscreens.client.gui.screens.ConfigScreen$Main", remap = false)
public abstract class ConfigScreenSaveMixin {
    /**
     * Injecting at HEAD lets the cancel happen before the original handler does any work.
     */
    @Inject(method = "lambda$init$0", at = @At("HEAD"), cancellable = true, remap = false)
    private void travail$save(final Button button, final CallbackInfo callback) {
        final ConfigScreenSession session = ((ConfigScreenAccess) this).travail$configSession();
        if (session != null) {
            callback.cancel();
            session.save((Screen) (Object) this);
        }
    }
}
