package com.appdynamics.eumagent.runtime;

import android.view.View;
import android.webkit.WebView;

/**
 * Stand-in for the hooks the monitoring agent's build plugin puts into the app's code: the click hook
 * sets the listener, the page-load hook passes through.
 */
public final class InstrumentationCallbacks {

    private InstrumentationCallbacks() {
    }

    public static void setOnClickListenerCalled(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public static void loadUrlCalled(WebView webView) {
    }
}
