/*
 * Wraps Gson's JsonWriter, exposing only object, name, string and long writes, each returning
 * itself so calls chain, as in name("ts").value(timestamp). Names and values must alternate inside
 * an open object, or JsonWriter throws IllegalStateException.
 */
package app.collector;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes an event's fields as JSON names and values.
 */
public final class FieldWriter {
    private final JsonWriter json;

    public FieldWriter(final Writer writer) {
        this.json = new JsonWriter(writer);
    }

    public FieldWriter beginObject() throws IOException {
        json.beginObject();
        return this;
    }

    public FieldWriter endObject() throws IOException {
        json.endObject();
        return this;
    }

    public FieldWriter name(final String name) throws IOException {
        json.name(name);
        return this;
    }

    public FieldWriter value(final String value) throws IOException {
        json.value(value);
        return this;
    }

    public FieldWriter value(final long value) throws IOException {
        json.value(value);
        return this;
    }

    /**
     * Forwards to JsonWriter, which flushes the underlying writer.
     */
    public void flush() throws IOException {
        json.flush();
    }
}
