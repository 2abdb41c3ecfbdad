// Stand-in for Architectury's EventResult: only what this mod calls.
package dev.architectury.event;

public final class EventResult {
    private static final EventResult PASS = new EventResult();

    /** Let the event go on to the next listener. */
    public static EventResult pass() { return PASS; }

    private EventResult() {}
}
