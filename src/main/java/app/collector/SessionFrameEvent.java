package app.collector;

import java.io.IOException;
import java.util.UUID;

/**
 * Event describing a session frame.
 */
public class SessionFrameEvent extends BaseEvent {
    /**
     * Default constructor
     */
    protected SessionFrameEvent() {
        super(null, null);
    }

    /**
     * Writes the three fields in this fixed order. The frame UUID is written in lowercase.
     */
    @Override
    protected final void writeFields(FieldWriter writer) throws IOException {
        writer.name("event");
        final String value = null;
        writer.value(value);

        writer.name("sessionFrameName");
        final String value2 = null;
        writer.value(value2);

        writer.name("sessionFrameUuid");
        final UUID value3 = null;
        writer.value(value3 != null ? value3.toString().toLowerCase() : null);
    }
}
