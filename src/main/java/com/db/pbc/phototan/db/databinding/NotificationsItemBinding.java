/*
 * Holds the notifications switch that the implementing binding finds by id and passes in through
 * the constructor.
 */
package com.db.pbc.phototan.db.databinding;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

/**
 * Binding base for settings_notifications_switch: a clickable row with the notifications switch.
 */
public abstract class NotificationsItemBinding extends ViewDataBinding {
  /**
   * Final and set once in the constructor, so it names the same switch for the binding's whole
   * life.
   */
  public final SwitchCompat switchNotifications;

  protected NotificationsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchCompat switchNotifications) {
    super(_bindingComponent, _root, _localFieldCount);
    this.switchNotifications = switchNotifications;
  }
}
