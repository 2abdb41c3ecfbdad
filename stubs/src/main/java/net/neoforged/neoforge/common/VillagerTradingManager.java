// Stand-in for NeoForge's VillagerTradingManager: rebuilds each profession's trade pools from the vanilla ones and VillagerTradesEvent.
package net.neoforged.neoforge.common;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;

public final class VillagerTradingManager {
    /** The vanilla pools, kept so that each load starts from them. */
    private static final Map<VillagerProfession, Int2ObjectMap<VillagerTrades.ItemListing[]>> VANILLA = new HashMap<>();

    /** Posts VillagerTradesEvent for every profession (on server start, as NeoForge does when tags load) and keeps what it leaves. */
    public static void loadTrades() {
        if (VANILLA.isEmpty()) VillagerTrades.TRADES.forEach((profession, levels) -> VANILLA.put(profession, new Int2ObjectOpenHashMap<>(levels)));
        VANILLA.forEach((profession, levels) -> {
            Int2ObjectMap<List<VillagerTrades.ItemListing>> trades = new Int2ObjectOpenHashMap<>();
            levels.forEach((level, listings) -> trades.put((int) level, new ArrayList<>(List.of(listings))));
            NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.village.VillagerTradesEvent(trades, profession));
            Int2ObjectMap<VillagerTrades.ItemListing[]> loaded = new Int2ObjectOpenHashMap<>();
            trades.forEach((level, listings) -> loaded.put((int) level, listings.toArray(VillagerTrades.ItemListing[]::new)));
            VillagerTrades.TRADES.put(profession, loaded);
        });
    }

    private VillagerTradingManager() {}
}
