/*
 * Holds typed references to the fragment_home_activated layout: a logout button, a header view and
 * three nested bindings for included layouts. Both inflate methods pass a null parent and
 * attachToRoot false, so the caller has to add the returned root view to a container itself.
 */
package com.db.pbc.phototan.db.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

import com.db.pbc.phototan.nb.R;

public abstract class HomeActivatedFragmentBinding extends ViewDataBinding {
  public final Button btLogout;

  public final View headerHomeId;

  public final SettingsButtonsBinding incHomeBottomButtons;

  public final HomeTopButtonBinding incScanButton;

  public final HomeTopButtonBinding incTransactionsButton;

  protected HomeActivatedFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btLogout, View headerHomeId,
      SettingsButtonsBinding incHomeBottomButtons, HomeTopButtonBinding incScanButton,
      HomeTopButtonBinding incTransactionsButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btLogout = btLogout;
    this.headerHomeId = headerHomeId;
    this.incHomeBottomButtons = incHomeBottomButtons;
    // Registers each included binding as contained by this one, so a rebind requested by an
    // included binding is routed through this parent.
    setContainedBinding(this.incHomeBottomButtons);
    this.incScanButton = incScanButton;
    setContainedBinding(this.incScanButton);
    this.incTransactionsButton = incTransactionsButton;
    setContainedBinding(this.incTransactionsButton);
  }

  public static HomeActivatedFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HomeActivatedFragmentBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_home_activated, null, false, component);
  }
}
