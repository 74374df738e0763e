package app.collector;

/**
 * The agent's configuration as the collector sends it. Each flag stays null when the collector left
 * it out, so that a partial update changes only what it names.
 */
public final class AgentConfiguration {
    public Boolean enabled;
    public Boolean harvestEnabled;
    public Boolean remoteFlag;
    public Boolean spanEnabled;
    public Boolean extraFlag;
    public Boolean additionalFlag;
    public Long timestamp;

    @Override
    public String toString() {
        return "AgentConfiguration{" +
                "enabled=" + enabled +
                ", harvestEnabled=" + harvestEnabled +
                ", remoteFlag=" + remoteFlag +
                ", spanEnabled=" + spanEnabled +
                ", extraFlag=" + extraFlag +
                ", additionalFlag=" + additionalFlag +
                ", timestamp=" + timestamp +
                '}';
    }

    /**
     * Reads one object whose keys are the field names; unknown keys are skipped.
     */
    public static AgentConfiguration parse(final ResponseReader reader) {
        final AgentConfiguration config = new AgentConfiguration();
        reader.beginObject();
        while (reader.hasNext()) {
            final String key = reader.nextName();
            if ("enabled".equals(key)) {
                config.enabled = reader.nextBoolean();
            } else if ("harvestEnabled".equals(key)) {
                config.harvestEnabled = reader.nextBoolean();
            } else if ("remoteFlag".equals(key)) {
                config.remoteFlag = reader.nextBoolean();
            } else if ("spanEnabled".equals(key)) {
                config.spanEnabled = reader.nextBoolean();
            } else if ("extraFlag".equals(key)) {
                config.extraFlag = reader.nextBoolean();
            } else if ("additionalFlag".equals(key)) {
                config.additionalFlag = reader.nextBoolean();
            } else if ("timestamp".equals(key)) {
                config.timestamp = reader.nextLong();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return config;
    }
}
