/*
 * Event carrying one free-form text string, written as a single "text" field when serialized.
 */
package app.collector;

import java.io.IOException;

public class TextEvent extends BaseEvent {
    public String text;

    /**
     * Default constructor
     */
    protected TextEvent() {
        super(null, null);
    }

    @Override
    protected final void writeFields(FieldWriter writer) throws IOException {
        writer.name("text");
        writer.value(text);
    }
}
