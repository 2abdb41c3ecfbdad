/*
 * Attaches a ConfigScreenSession slot to each forge config screen. When the static create method
 * returns a screen for a ManagedConfig, a session is built from that config, the parent screen and
 * the synced values, and is stored on the returned screen. ConfigScreenSaveMixin later reads it
 * from there. Screens created for any other config type keep a null session.
 */
package com.raltetra.compat.mixin.configscreens;

import com.raltetra.compat.configscreens.ConfigScreenAccess;
import com.raltetra.compat.configscreens.ConfigScreenSession;
import com.raltetra.config.storage.ManagedConfig;

import java.util.Map;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.config.ModConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo @Mixin(targets = "fuzs.forgeconfigscreens.client.gui.screens.ConfigScreen", remap = false)
public abstract class ConfigScreenMixin implements ConfigScreenAccess {
    /**
     * Stays null unless travail$capture attached a session for a ManagedConfig.
     */
    @Unique private ConfigScreenSession travail$configSession;

    /** {@inheritDoc} */
    @Override public ConfigScreenSession travail$configSession() {
        return travail$configSession;
    }

    /** {@inheritDoc} */
    @Override public void travail$configSession(final ConfigScreenSession configSession) {
        travail$configSession = configSession;
    }

    /**
     * Runs at return, so the new screen already exists. The cast relies on every returned screen
     * carrying this mixin's interface.
     */
    @Inject(method = "create", at = @At("RETURN"), remap = false)
    private static void travail$capture(
            final Screen parent,
            final Component title,
            final ModConfig config,
            final Map<?, ?> syncedValues,
            final CallbackInfoReturnable<Object> callback) {
        if (config instanceof final ManagedConfig managedConfig) {
            ((ConfigScreenAccess) callback.getReturnValue()).travail$configSession(
                    new ConfigScreenSession(managedConfig, parent, syncedValues));
        }
    }
}
