/*
 * Base activity for screens that show web content in a WebView under a header titled by
 * getScreenTitle. onCreate binds the layout, wires the header back button, sets up the WebView
 * with JavaScript and the mailto/tel interceptor, then starts the presenter. Back, the header
 * button and an error fragment's primary action all lead to HomeActivity, not to the previous
 * screen.
 */
package com.db.pbc.phototan.db.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.databinding.DataBindingUtil;

import com.db.pbc.phototan.db.activities.home.HomeActivity;
import com.db.pbc.phototan.db.base.BaseActivity;
import com.db.pbc.phototan.db.databinding.WebViewBinding;
import com.db.pbc.phototan.db.mvp.Presenter;
import com.db.pbc.phototan.db.mvp.PresenterActivity;
import com.db.pbc.phototan.db.errors.BaseErrorFragment;
import com.db.pbc.phototan.db.errors.NoInternetErrorFragment;
import com.db.pbc.phototan.db.ui.navigation.FragmentNavigator;
import com.db.pbc.phototan.db.views.Header;
import com.db.pbc.phototan.nb.R;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

public abstract class WebActivity<T extends Presenter> extends PresenterActivity<T> implements BaseErrorFragment.ErrorListener {

    static final String MAIL_PREFIX = "mailto:";
    static final String PHONE_PREFIX = "tel:";

    /**
     * Assigned only in setupWebView, so loadUrl works only after onCreate has run.
     */
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(WebViewBinding binding) {
        webView = binding.wvContent;
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new UrlOverrideClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
    }


    @Override
    protected boolean isRedirectDisabled() {
        return true;
    }

    protected abstract String getScreenTitle();

    /**
     * Shows a NoInternetErrorFragment with the same title over the web layout, sliding in from the
     * left.
     */
    protected void showConnectionError() {
        FragmentNavigator navigator = new FragmentNavigator(getSupportFragmentManager(),
                R.id.cl_web_view_layout,
                NoInternetErrorFragment.newWithHeader(getScreenTitle()),
                true);
        navigator.setSlideLeftAnimations();
        navigator.commit();
    }

    protected void loadUrl(String url) {
        // Notifies the instrumentation agent of the load before the WebView starts it.
        InstrumentationCallbacks.loadUrlCalled(webView);
        webView.loadUrl(url);
    }

    @Override
    public void onPrimaryAction() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back never pops to the previous activity; it always opens
        // HomeActivity with a slide-out transition.
        Intent homeIntent = new Intent(this, HomeActivity.class);
        startScreen(homeIntent, BaseActivity.TransitionType.SLIDE_OUT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebViewBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_web_view);
        Header header = binding.headerWebView;
        header.setLeftButtonListener(view -> onBackPressed());
        header.setHeaderText(getScreenTitle());

        setupWebView(binding);

        // Runs last, so the WebView and header exist before any presenter work.
        presenter.start();
    }
}
