/*
 * Serializes an event as one JSON object: an optional type, then ts, then a duration when both
 * time points are given, then whatever the subclass writes in writeFields. getContents renders the
 * same text as writeTo by writing into a StringWriter, turning any IOException into an
 * IllegalStateException.
 */
package app.collector;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * An event of the agent, sent to the collector as a beacon: its type, its start and end time, then the
 * fields its subclass writes.
 */
public abstract class BaseEvent extends Beacon {
    private final String type;
    private final TimePoint startTime;
    private final TimePoint endTime;

    protected BaseEvent(final TimePoint startTime, final TimePoint endTime) {
        this(null, startTime, endTime);
    }

    protected BaseEvent(final String type, final TimePoint startTime, final TimePoint endTime) {
        // Without a start point the beacon's timestamp falls back to the moment of construction.
        super(startTime != null ? startTime.wallTime : System.currentTimeMillis());
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    protected abstract void writeFields(FieldWriter writer) throws IOException;

    @Override
    public final String getContents() {
        final StringWriter out = new StringWriter();
        try {
            writeTo(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    @Override
    public final void writeTo(final Writer writer) throws IOException {
        final FieldWriter fields = new FieldWriter(writer);
        fields.beginObject();
        if (type != null) {
            fields.name("type").value(type);
        }
        fields.name("ts").value(timestamp);
        if (startTime != null && endTime != null) {
            // Uptime is used so a wall-clock change cannot distort the result; start uptime 1000
            // and end uptime 1450 give a duration of 450 ms.
            fields.name("duration").value(endTime.uptime - startTime.uptime);
        }
        writeFields(fields);
        fields.endObject();
        fields.flush();
    }
}
