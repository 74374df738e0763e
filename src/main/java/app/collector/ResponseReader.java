/*
 * Wraps Gson's JsonReader so that AgentConfiguration.parse can walk a JSON object without checked
 * exceptions: each method forwards to the JsonReader method of the same name and rethrows any
 * IOException as an IllegalStateException carrying it as cause. Malformed input raises
 * MalformedJsonException, an IOException, so it is wrapped too, while a wrong token type already
 * throws IllegalStateException in JsonReader; Collector.upload catches both.
 */
package app.collector;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads the collector's JSON answer; a read error or malformed answer is thrown unchecked, as an
 * {@link IllegalStateException}.
 */
public final class ResponseReader {
    private final JsonReader json;

    public ResponseReader(final Reader reader) {
        this.json = new JsonReader(reader);
    }

    public void beginObject() {
        try {
            json.beginObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void endObject() {
        try {
            json.endObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean hasNext() {
        try {
            return json.hasNext();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String nextName() {
        try {
            return json.nextName();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String nextString() {
        try {
            return json.nextString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public long nextLong() {
        try {
            return json.nextLong();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean nextBoolean() {
        try {
            return json.nextBoolean();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Skips the whole next value, nested objects and arrays included, so an unknown key leaves the
     * reader at the next name.
     */
    public void skipValue() {
        try {
            json.skipValue();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
