/*
 * Holds typed references to the fragment_home layout: a logout button, a header view, a
 * not-activated text view and two nested bindings for included layouts. Like the activated
 * variant, it inflates with no parent and attachToRoot false, so the caller must attach the root.
 */
package com.db.pbc.phototan.db.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.db.pbc.phototan.nb.R;

public abstract class HomeFragmentBinding extends ViewDataBinding {
  public final Button btLogout;

  public final View headerHomeId;

  public final HomeTopButtonBinding incActivateButton;

  public final SettingsButtonsBinding incHomeBottomButtons;

  public final TextView tvHomeNotActivated;

  protected HomeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btLogout, View headerHomeId, HomeTopButtonBinding incActivateButton,
      SettingsButtonsBinding incHomeBottomButtons, TextView tvHomeNotActivated) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btLogout = btLogout;
    this.headerHomeId = headerHomeId;
    this.incActivateButton = incActivateButton;
    // Marks the included binding as contained, so its rebind requests go through this binding.
    // tvHomeNotActivated is a plain view and needs no such link.
    setContainedBinding(this.incActivateButton);
    this.incHomeBottomButtons = incHomeBottomButtons;
    setContainedBinding(this.incHomeBottomButtons);
    this.tvHomeNotActivated = tvHomeNotActivated;
  }

  public static HomeFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HomeFragmentBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_home, null, false, component);
  }
}
