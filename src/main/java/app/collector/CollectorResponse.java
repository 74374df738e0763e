package app.collector;

/**
 * Each field stays null when its key is absent from the response.
 */
public final class CollectorResponse {
    /**
     * Command sent by the collector.
     */
    public String command;

    /**
     * Value of the "until" field that comes with the command.
     */
    public Long commandUntil;

    /**
     * Mobile agent token sent by the collector.
     */
    public String mobileAgentToken;

    public AgentConfiguration agentConfig;

    @Override
    public final String toString() {
        return "CollectorResponse{" +
                "command='" + command + '\'' +
                ", commandUntil=" + commandUntil +
                ", mobileAgentToken='" + mobileAgentToken + '\'' +
                ", agentConfig=" + agentConfig +
                "'}";
    }

    /**
     * Reads one object from the reader. Unknown keys are skipped, so extra fields from the
     * collector do not stop parsing. The token arrives under the key "mat".
     */
    public static CollectorResponse parse(ResponseReader reader) {
        CollectorResponse r = new CollectorResponse();

        reader.beginObject();
        while(reader.hasNext()) {
            String k = reader.nextName();
            if("command".equals(k)) {
                r.command = reader.nextString();
            } else if("until".equals(k)) {
                r.commandUntil = reader.nextLong();
            } else if("mat".equals(k)) {
                r.mobileAgentToken = reader.nextString();
            } else if("agentConfig".equals(k)) {
                r.agentConfig = AgentConfiguration.parse(reader);
            } else {
                // Skipping consumes the unknown value, so the next loop pass reads a name again.
                reader.skipValue();
            }
        }
        reader.endObject();

        return r;
    }
}
