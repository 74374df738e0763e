package app.collector;

import java.io.IOException;
import java.io.Writer;

/**
 * One record the agent sends to the collector.
 */
public abstract class Beacon {
    /**
     * Wall-clock time (ms) the beacon stands for.
     */
    public final long timestamp;

    protected Beacon(final long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The beacon as the JSON text sent to the collector.
     */
    public abstract String getContents();

    public abstract void writeTo(Writer writer) throws IOException;
}
