/*
 * Tracks an expiry tick that can only move forward and never passes a fixed limit.
 */
package com.raltetra.valley.execution;

import com.raltetra.config.AzraelConfig;

public final class ExecutionLease {
    public final long limit;
    private long expires;

    public ExecutionLease(long expires, long limit) {
        this.limit = limit;
        this.expires = Math.min(expires, limit);
    }

    public static ExecutionLease start(long now) {
        // Seconds become ticks at 20 per second, and the first expiry is 200 ticks away. With now
        // 1000 and 30 seconds the limit is 1600 and expiry 1200; with 5 seconds the expiry is
        // capped at 1100.
        long limit = now + 20L * AzraelConfig.WATCH_SECONDS.get();
        return new ExecutionLease(now + 200L, limit);
    }

    public long expires() {
        return expires;
    }

    public boolean expired(long now) {
        return now >= expires;
    }

    public void restored() {
        expires = limit;
    }

    public void update(long expires) {
        // An earlier value is ignored, and a later one is clamped to the limit.
        this.expires = Math.min(limit, Math.max(this.expires, expires));
    }
}
