package app.logging;

import android.util.Log;

/**
 * The monitoring agent's own log, written to the platform log under one tag.
 */
public final class Logger {
    private static final String TAG = "AppAgent";

    private Logger() {
    }

    /**
     * True when the agent's debug output is wanted.
     */
    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void log(final String message) {
        Log.w(TAG, message);
    }

    /**
     * Logs a formatted message at the given platform priority.
     */
    public static void log(final int priority, final String format, final Object... args) {
        Log.println(priority, TAG, String.format(format, args));
    }
}
