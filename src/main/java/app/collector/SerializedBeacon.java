package app.collector;

import java.io.IOException;
import java.io.Writer;

/**
 * {@link Beacon} whose contents are already a string and can be sent as is.
 */
public class SerializedBeacon extends Beacon {
    /**
     * Contents of this beacon to be sent.
     */
    private String contents;

    /**
     * Factory for serialized beacons.
     */
    public static class BeaconFactory {
        /**
         * Returns a new serialized beacon.
         *
         * @param timestamp timestamp of the beacon that is serialized.
         * @param contents contents of the beacon to be stored.
         */
        public SerializedBeacon create(final long timestamp, final String contents) {
            // Each call returns a new beacon.
            return new SerializedBeacon(timestamp, contents);
        }
    }

    /**
     * The timestamp is kept by the base Beacon. The contents are stored exactly as given.
     */
    public SerializedBeacon(final long timestamp, final String contents) {
        super(timestamp);
        this.contents = contents;
    }

    @Override
    public final String getContents() {
        return contents;
    }

    @Override
    public final void writeTo(Writer writer) throws IOException {
        // Contents are written as is, with no escaping and no added framing.
        writer.append(contents);
    }

    @Override
    public String toString() {
        return "SerializedBeacon{\"contents\":{" +
                contents + "}}";
    }
}
