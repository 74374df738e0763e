/*
 * Stores the four device info item views of an inflated layout as typed fields; a subclass locates
 * the views and hands them to this constructor.
 */
package com.db.pbc.phototan.db.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.db.pbc.phototan.db.views.settings.DeviceInfoItem;

/**
 * Binding base for view_settings_bottom_items: the four device info items of the settings screen.
 */
public abstract class DeviceInfoBinding extends ViewDataBinding {
  public final DeviceInfoItem deviceInfoAppVersion;

  public final DeviceInfoItem deviceInfoLanguage;

  public final DeviceInfoItem deviceInfoModel;

  public final DeviceInfoItem deviceInfoOsVersion;

  /**
   * All four item parameters share one type, so a subclass that swaps their order still compiles
   * but fills the wrong fields.
   */
  protected DeviceInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DeviceInfoItem deviceInfoAppVersion, DeviceInfoItem deviceInfoLanguage,
      DeviceInfoItem deviceInfoModel, DeviceInfoItem deviceInfoOsVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deviceInfoAppVersion = deviceInfoAppVersion;
    this.deviceInfoLanguage = deviceInfoLanguage;
    this.deviceInfoModel = deviceInfoModel;
    this.deviceInfoOsVersion = deviceInfoOsVersion;
  }
}
