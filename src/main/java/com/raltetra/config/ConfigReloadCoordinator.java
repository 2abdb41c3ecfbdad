package com.raltetra.config;

import com.raltetra.RalteTra;
import com.raltetra.journey.RequirementPools;
import com.raltetra.network.TooltipConfigSync;
import com.raltetra.runtime.pools.RuntimePools;

import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Runs after a config file is reloaded, off the server thread (the file watcher or the editor):
 * hops to the server thread and drops what was derived from the old values.
 */
public final class ConfigReloadCoordinator {
    public static void onConfigReloading(ModConfigSpec spec) {
        String file = TravailConfig.SPECS.entrySet().stream().filter(entry -> entry.getValue() == spec)
                .map(Map.Entry::getKey).findFirst().orElse("?");
        RalteTra.LOGGER.info("Configuration reloaded: {}", file);
        var server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            dropDerived();
            return;
        }
        server.execute(() -> {
            dropDerived();
            TooltipConfigSync.sendAll();
        });
    }

    private static void dropDerived() {
        RequirementPools.invalidate();
        RuntimePools.invalidate();
    }

    private ConfigReloadCoordinator() {
    }
}
