package app.collector;

/**
 * A point in time as the agent records it: wall-clock time for the collector, and time since boot for
 * durations that a clock change must not distort.
 */
public final class TimePoint {
    public final long wallTime;
    public final long uptime;

    public TimePoint(final long wallTime, final long uptime) {
        this.wallTime = wallTime;
        this.uptime = uptime;
    }

    public static TimePoint now() {
        return new TimePoint(System.currentTimeMillis(), android.os.SystemClock.elapsedRealtime());
    }
}
