// Stand-in for Architectury's EventResult: only what this mod calls.
package dev.architectury.event;

public final class EventResult {
    private static final EventResult PASS = new EventResult();
    private static final EventResult FALSE = new EventResult();

    /** Let the event go on to the next listener. */
    public static EventResult pass() { return PASS; }

    /** Stop the event: no later listener sees it and the action is refused. */
    public static EventResult interruptFalse() { return FALSE; }

    private EventResult() {}
}
