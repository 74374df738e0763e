package app;

/**
 * Process-wide state of the monitoring agent: whether an activity has started it, and until when the
 * collector has told it to stay silent.
 */
public final class AgentState {
    /**
     * Set once the first activity has started the agent's lifecycle tracking.
     */
    public static boolean initialized;

    /**
     * Wall-clock time (ms) until which the collector disabled the agent; 0 when it never did.
     */
    private static volatile long disabledUntil;

    private AgentState() {
    }

    /**
     * True while a disable command from the collector is in force.
     */
    public static boolean isDisabled() {
        return System.currentTimeMillis() < disabledUntil;
    }

    /**
     * Disables the agent until the given wall-clock time (ms).
     */
    public static void disableUntil(final long until) {
        disabledUntil = until;
    }
}
