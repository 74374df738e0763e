/*
 * Static hooks that wrap view listeners, activity lifecycle calls and HTTP connections; here the
 * listener setter and both stream getters only pass the call on, and every other hook has an empty
 * body.
 */
package lib.ui.view.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

/**
 * Stand-in for the monitoring agent's hooks that its build plugin wove into the app (listeners,
 * activity lifecycle, HTTP connections): each one does what the call it wraps did, and no more.
 */
public final class ConnectionUtils {

    private ConnectionUtils() {
    }

    public static void setOnFocusChangeListener(View view, View.OnFocusChangeListener listener) {
        view.setOnFocusChangeListener(listener);
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }

    public static void onRequestStarted(HttpURLConnection connection) {
    }

    public static void onOutputStreamOpened(HttpURLConnection connection) {
    }

    public static void onResponseCodeReceived(HttpURLConnection connection) {
    }

    public static void onRequestFailed(HttpURLConnection connection, IOException e) {
    }

    public static InputStream getInputStream(URLConnection connection) throws IOException {
        return connection.getInputStream();
    }

    public static InputStream getErrorStream(HttpURLConnection connection) {
        return connection.getErrorStream();
    }
}
