package com.db.pbc.phototan.db.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding base for view_pin_check_fingerprint_auth_button: an icon and a label, with no view of its own
 * looked up.
 */
public abstract class IconLabelBinding extends ViewDataBinding {
  protected IconLabelBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
