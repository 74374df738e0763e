/*
 * Holds the PIN entry screen's views as typed fields: the PIN input, header, title, subtitle and
 * cancel text; a subclass finds them and this constructor stores them.
 */
package com.db.pbc.phototan.db.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.db.pbc.phototan.db.views.Header;
import com.db.pbc.phototan.db.views.PinEditText;

/**
 * Binding base for fragment_pin_set: the same fields as PinViewBinding.
 */
public abstract class FragmentPinBinding extends ViewDataBinding {
  public final PinEditText etPin;

  public final Header headerPin;

  public final TextView tvCancel;

  public final TextView tvSubtitle;

  public final TextView tvTitle;

  /**
   * The three TextView parameters come last in the order cancel, subtitle, title, so a caller that
   * swaps them still compiles but binds the wrong texts.
   */
  protected FragmentPinBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PinEditText etPin, Header headerPin, TextView tvCancel, TextView tvSubtitle, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etPin = etPin;
    this.headerPin = headerPin;
    this.tvCancel = tvCancel;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }
}
