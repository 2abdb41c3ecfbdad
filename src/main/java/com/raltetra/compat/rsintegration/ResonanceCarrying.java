/*
 * Registers a carrying provider during common setup, and only when rs_integration is loaded. The
 * provider, named the_long_travail:rsi_resonance, answers whether a server player carries an item
 * by asking ResonanceInventoryAccess. It is registered through enqueueWork, which runs the work on
 * the main thread instead of during parallel mod setup.
 */
package com.raltetra.compat.rsintegration;

import com.raltetra.api.CarryingApi;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

/**
 * Registers resonance lookups only when the RSI mod is loaded.
 */
@Mod.EventBusSubscriber(
        modid = "the_long_travail",
        bus = Mod.EventBusSubscriber.Bus.MOD
)
public final class ResonanceCarrying {
    @SubscribeEvent
    public static void setup(final FMLCommonSetupEvent event) {
        if (ModList.get().isLoaded("rs_integration")) {
            event.enqueueWork(() -> CarryingApi.registerProvider(
                    new ResourceLocation("the_long_travail", "rsi_resonance"),
                    ResonanceCarrying::carries
            ));
        }
    }

    /**
     * A LinkageError means the loaded RSI classes do not match those this code was built against.
     * It is rethrown as IllegalStateException with the cause kept.
     */
    private static boolean carries(final ServerPlayer player, final Item item) {
        try {
            return ResonanceInventoryAccess.contains(player, item);
        } catch (final LinkageError failure) {
            throw new IllegalStateException("RSI resonance API is not binary compatible", failure);
        }
    }

    private ResonanceCarrying() {
    }
}
