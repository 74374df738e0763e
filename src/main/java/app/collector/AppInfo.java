package app.collector;

/**
 * Identifies the app to the collector.
 */
public final class AppInfo {
    public String appToken;
    public String appName;
    public String bundleId;
}
