/*
 * Holds the PIN check screen's views plus the binding of an included fingerprint button layout;
 * callers reach the include's own views through incSwitchFingerprint.
 */
package com.db.pbc.phototan.db.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.db.pbc.phototan.db.views.Header;
import com.db.pbc.phototan.db.views.PinEditText;

/**
 * Binding base for fragment_pin_check_home: the PIN check views plus the switch to fingerprint.
 */
public abstract class FragmentPinCheckBinding extends ViewDataBinding {
  public final PinEditText etPin;

  public final Header headerPin;

  public final IconLabelBinding incSwitchFingerprint;

  public final TextView tvCancel;

  public final TextView tvSubtitle;

  public final TextView tvTitle;

  protected FragmentPinCheckBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PinEditText etPin, Header headerPin, IconLabelBinding incSwitchFingerprint, TextView tvCancel,
      TextView tvSubtitle, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etPin = etPin;
    this.headerPin = headerPin;
    this.incSwitchFingerprint = incSwitchFingerprint;
    // Registering the include as contained right after storing it makes the include's rebind
    // requests go through this binding; the subclass runs the include's bindings from its own.
    setContainedBinding(this.incSwitchFingerprint);
    this.tvCancel = tvCancel;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }
}
