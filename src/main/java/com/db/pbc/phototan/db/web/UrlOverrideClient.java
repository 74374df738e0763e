/*
 * Intercepts WebView navigation: mailto links start a send-to intent and tel links start the
 * dialer, both through the host activity. Any other URL, or null, returns false so the WebView
 * loads it itself.
 */
package com.db.pbc.phototan.db.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlOverrideClient extends WebViewClient {
    final WebActivity host;

    UrlOverrideClient(WebActivity host) {
        this.host = host;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url != null) {
            Uri uri = Uri.parse(url);
            if (url.startsWith(WebActivity.MAIL_PREFIX)) {
                host.startActivity(new Intent(Intent.ACTION_SENDTO, uri));
            } else if (url.startsWith(WebActivity.PHONE_PREFIX)) {
                host.startActivity(new Intent(Intent.ACTION_DIAL, uri));
            } else {
                return false;
            }

            // true tells the WebView the link is handled and must not be loaded.
            return true;
        }
        return false;
    }
}
