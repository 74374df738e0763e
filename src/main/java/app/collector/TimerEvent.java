package app.collector;

import java.io.IOException;

/**
 * Event recording a named timer with its start and end time.
 */
public class TimerEvent extends BaseEvent {
    private String timerName;

    /**
     * Creates a new TimerEvent.
     *
     * @param name the name of the timer/event to record
     * @param startTime the time this event started
     * @param endTime the time this event ended
     */
    public TimerEvent(String name, TimePoint startTime, TimePoint endTime) {
        // The start and end times go to the base event under the type timer-event. Only the name
        // is written by this class.
        super("timer-event", startTime, endTime);
        this.timerName = name;
    }

    @Override
    protected final void writeFields(FieldWriter writer) throws IOException {
        writer.name("timerName");
        writer.value(this.timerName);
    }
}
