package app.collector;

import java.io.IOException;

/**
 * An event the app reports through the agent's API (an error, a metric, a piece of user data): its
 * type and its fields as name/value pairs, written in the order given.
 */
public final class ReportEvent extends BaseEvent {
    private final String[] fields;

    /**
     * @param type   the event's type
     * @param fields names and values, alternating
     */
    public ReportEvent(final String type, final String... fields) {
        super(type, TimePoint.now(), null);
        this.fields = fields;
    }

    @Override
    protected void writeFields(final FieldWriter writer) throws IOException {
        for (int i = 0; i + 1 < fields.length; i += 2) {
            writer.name(fields[i]);
            writer.value(fields[i + 1]);
        }
    }
}
