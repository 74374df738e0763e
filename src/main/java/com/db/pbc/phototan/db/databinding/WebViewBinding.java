package com.db.pbc.phototan.db.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.databinding.ViewDataBinding;

import com.db.pbc.phototan.db.views.Header;

/**
 * Binding base for activity_web_view: the header and the web view that shows the page.
 */
public abstract class WebViewBinding extends ViewDataBinding {
  public final Header headerWebView;

  public final WebView wvContent;

  protected WebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Header headerWebView, WebView wvContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerWebView = headerWebView;
    this.wvContent = wvContent;
  }
}
