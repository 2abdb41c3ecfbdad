/*
 * Sets up compatibility at startup: fluid storage adapters are always initialized, and maid
 * integration is installed and MaidAccessories initialized only when the touhou_little_maid mod is
 * loaded.
 */
package com.raltetra.compat;

import com.raltetra.compat.fluid.FluidStorageAdapters;
import com.raltetra.compat.maid.MaidAccessories;
import com.raltetra.compat.maid.MaidIntegrationProvider;
import com.raltetra.integration.MaidIntegration;

import net.neoforged.fml.ModList;

public final class CompatBootstrap {
    public static void initialize() {
        FluidStorageAdapters.initialize();
        if (ModList.get().isLoaded("touhou_little_maid")) {
            MaidIntegration.install(new MaidIntegrationProvider());
            MaidAccessories.init();
        }
    }

    private CompatBootstrap() {
    }
}
