/*
 * Holds the fields of a collector reply and fills them by streaming through one key/value object
 * with a ResponseReader. Fields whose keys are missing stay null, and the nested agent
 * configuration is read by AgentConfiguration.parse.
 */
package app.collector;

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
     * Reads exactly one object, so the reader must sit at its start. Keys use short names, for
     * example "mat" fills mobileAgentToken and "until" fills commandUntil; unknown keys are
     * skipped so extra fields don't stop parsing.
     */
    public static CollectorResponse parse(ResponseReader reader) {
        CollectorResponse response = new CollectorResponse();

        reader.beginObject();
        while(reader.hasNext()) {
            String key = reader.nextName();
            if("command".equals(key)) {
                response.command = reader.nextString();
            } else if("until".equals(key)) {
                response.commandUntil = reader.nextLong();
            } else if("mat".equals(key)) {
                response.mobileAgentToken = reader.nextString();
            } else if("agentConfig".equals(key)) {
                response.agentConfig = AgentConfiguration.parse(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        return response;
    }
}
