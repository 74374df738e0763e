/*
 * Holds typed references to a loading screen's four views: a progress bar, a header, a cancel text
 * view and a label. It declares no inflate methods, so instances come from a concrete subclass
 * that passes in views it has already found.
 */
package com.db.pbc.phototan.db.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.db.pbc.phototan.db.views.Header;

public abstract class PinChangeLoadingFragmentBinding extends ViewDataBinding {
  public final ProgressBar pbPinChangeProgress;

  public final Header pinChangeLoadingHeader;

  public final TextView tvCancel;

  public final TextView tvChangePinLoadingLabel;

  protected PinChangeLoadingFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar pbPinChangeProgress, Header pinChangeLoadingHeader,
      TextView tvCancel, TextView tvChangePinLoadingLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pbPinChangeProgress = pbPinChangeProgress;
    this.pinChangeLoadingHeader = pinChangeLoadingHeader;
    this.tvCancel = tvCancel;
    this.tvChangePinLoadingLabel = tvChangePinLoadingLabel;
  }
}
