/*
 * Serializes a session frame event as three named fields: event, sessionFrameName and
 * sessionFrameUuid, in that order.
 */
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

    @Override
    protected final void writeFields(FieldWriter writer) throws IOException {
        writer.name("event");
        final String event = null;
        writer.value(event);

        writer.name("sessionFrameName");
        final String sessionFrameName = null;
        writer.value(sessionFrameName);

        writer.name("sessionFrameUuid");
        final UUID sessionFrameUuid = null;
        // The UUID is written as lower-case text, or as null when absent.
        writer.value(sessionFrameUuid != null ? sessionFrameUuid.toString().toLowerCase() : null);
    }
}
