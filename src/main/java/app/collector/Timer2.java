package app.collector;

/**
 * A point in time as the agent records it: wall-clock time for the collector, and time since boot for
 * durations that a clock change must not distort.
 */
public final class Timer2 {
    public final long wallTime;
    public final long uptime;

    public Timer2(final long wallTime, final long uptime) {
        this.wallTime = wallTime;
        this.uptime = uptime;
    }

    public static Timer2 now() {
        return new Timer2(System.currentTimeMillis(), android.os.SystemClock.elapsedRealtime());
    }
}
