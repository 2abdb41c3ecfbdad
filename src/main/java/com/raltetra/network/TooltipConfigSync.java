package com.raltetra.network;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The client's copy of the server's config values that tooltips and client checks read. Before the
 * first sync, a read falls back to the local value.
 */
public final class TooltipConfigSync {
    private static final Map<String, Double> NUMBERS = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> POOLS = new ConcurrentHashMap<>();

    public static double decimal(String key, double local) {
        Double synced = NUMBERS.get(key);
        return synced != null ? synced : local;
    }

    public static int integer(String key, int local) {
        Double synced = NUMBERS.get(key);
        return synced != null ? synced.intValue() : local;
    }

    public static List<? extends String> pool(String key, List<? extends String> local) {
        List<String> synced = POOLS.get(key);
        return synced != null ? synced : local;
    }

    private TooltipConfigSync() {}
}
