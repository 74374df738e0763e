package app;

/**
 * Settings the app gives the agent at start.
 */
public final class SdkSettings {
    /**
     * False turns the agent off whatever the collector says.
     */
    public boolean enabled = true;

    /**
     * Span reporting; off unless the app asks for it.
     */
    public boolean spanEnabled;
}
