/*
 * Exposes the fingerprint switch of an inflated row as a typed field; the subclass finds the
 * switch and this constructor stores it.
 */
package com.db.pbc.phototan.db.databinding;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

/**
 * Binding base for settings_fingerprint_switch: a clickable row with the fingerprint switch.
 */
public abstract class FingerprintItemBinding extends ViewDataBinding {
  public final SwitchCompat switchFingerprint;

  protected FingerprintItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchCompat switchFingerprint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.switchFingerprint = switchFingerprint;
  }
}
