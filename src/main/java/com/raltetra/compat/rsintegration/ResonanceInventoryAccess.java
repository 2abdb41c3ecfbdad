/*
 * Answers whether a player's RSI resonance inventory stores an item, and throws on any outcome it
 * does not recognise. The API must be registered and must support version 1.0.0, or
 * IllegalStateException is thrown. A successful open is checked with a new stack of the item under
 * ANY_IDENTITY matching.
 */
package com.raltetra.compat.rsintegration;

import com.huanghuang.rsintegration.api.ResourceMatchMode;
import com.huanghuang.rsintegration.api.resonance.RSIResonanceApi;
import com.huanghuang.rsintegration.api.resonance.ResonanceDiagnosticCode;
import com.huanghuang.rsintegration.api.resonance.ResonanceInventory;
import com.huanghuang.rsintegration.api.resonance.ResonanceResult;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Runtime boundary for the optional RSI resonance API.
 */
final class ResonanceInventoryAccess {
    /**
     * Queries whether the player's resonance inventory stores the item.
     *
     * @param player online player
     * @param item required item
     * @return whether compatible resonance currently stores the item
     */
    static boolean contains(final ServerPlayer player, final Item item) {
        final RSIResonanceApi api = RSIResonanceApi.get()
                .orElseThrow(() -> new IllegalStateException("RSI resonance API is unavailable"));
        if (!api.version().supports(1, 0, 0)) {
            throw new IllegalStateException("Unsupported RSI resonance API: " + api.version());
        }
        final ResonanceResult<ResonanceInventory> result = api.openInventory(player);
        if (result.successful()) {
            return result.value().hasItem(
                    new ItemStack(item),
                    ResourceMatchMode.ANY_IDENTITY
            );
        }
        // A failed result counts as "not stored" only when it has at least one diagnostic and
        // every diagnostic is STORAGE_UNAVAILABLE. An empty list, or any other code, throws an
        // exception that includes the diagnostics.
        if (!result.diagnostics().isEmpty() && result.diagnostics().stream().allMatch(
                diagnostic -> diagnostic.code() == ResonanceDiagnosticCode.STORAGE_UNAVAILABLE
        )) {
            return false;
        }
        throw new IllegalStateException("RSI resonance query failed: " + result.diagnostics());
    }

    private ResonanceInventoryAccess() {
    }
}
