/*
 * A tick expiry that can move forward but never past a fixed limit. start sets the expiry to now +
 * 200 and the limit to now + 20 × WATCH_SECONDS. With now 1000 and 30 seconds that gives 1200 and
 * 1600; with 5 seconds the limit is 1100 and the expiry is clamped to 1100.
 */
package com.raltetra.valley;

import com.raltetra.config.AzraelConfig;

/** An expiry that can be extended but never past its fixed limit. */
public final class ExecutionLease {
    public final long limit;
    private long expires;

    public ExecutionLease(final long expires, final long limit) {
        this.limit = limit;
        this.expires = Math.min(expires, limit);
    }

    public static ExecutionLease start(final long now) {
        final long limit = now + 20L * AzraelConfig.WATCH_SECONDS.get();
        return new ExecutionLease(now + 200L, limit);
    }

    public long expires() {
        return expires;
    }

    public boolean expired(final long now) {
        // Expiry is inclusive: at now == expires the lease has already expired.
        return now >= expires;
    }

    public void restored() {
        expires = limit;
    }

    public void update(final long requested) {
        // Never shortens the lease. With expires 1200 and limit 1600, update(900) keeps 1200 and
        // update(1800) gives 1600.
        expires = Math.min(limit, Math.max(expires, requested));
    }
}
