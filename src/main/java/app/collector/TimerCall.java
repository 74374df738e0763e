package app.collector;

/**
 * Event that can be sent to the event bus to start/stop a timer.
 */
public class TimerCall {
    /**
     * Name of timer that is started / ended.
     */
    public String name;

    /**
     * Time recorded for this call.
     */
    public TimePoint time;

    /**
     * True if timer should be stopped instead of started.
     */
    public boolean stop;

    /**
     * Creates a string representation of this event.
     */
    @Override
    public String toString() {
        // Leaves out the recorded time. The name is inserted without escaping.
        return "TimerCall{\"name\":\"" + name + "\"" + ",\"stop\":" + stop + "}";
    }
}
