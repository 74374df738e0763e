/*
 * Holds the settings screen's header, the security settings and activations buttons, and two
 * included bindings, one for the notifications switch and one for the device info items; the
 * static inflate methods build it from fragment_settings.
 */
package com.db.pbc.phototan.db.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.db.pbc.phototan.db.views.Header;
import com.db.pbc.phototan.nb.R;

/**
 * Binding base for fragment_settings: the notifications switch, the security and activations buttons and the
 * device info items.
 */
public abstract class FragmentSettingsBinding extends ViewDataBinding {
  public final Header headerSettings;

  public final NotificationsItemBinding incNotificationsSwitch;

  public final DeviceInfoBinding incSettingsBottomItems;

  public final View sbActivations;

  public final View sbSecuritySettings;

  protected FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Header headerSettings, NotificationsItemBinding incNotificationsSwitch,
      DeviceInfoBinding incSettingsBottomItems, View sbActivations, View sbSecuritySettings) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerSettings = headerSettings;
    this.incNotificationsSwitch = incNotificationsSwitch;
    // Each include is registered as contained right after it is stored, so both forward their
    // rebind requests through this binding.
    setContainedBinding(this.incNotificationsSwitch);
    this.incSettingsBottomItems = incSettingsBottomItems;
    setContainedBinding(this.incSettingsBottomItems);
    this.sbActivations = sbActivations;
    this.sbSecuritySettings = sbSecuritySettings;
  }

  /**
   * Inflates with no parent and attachToRoot false. Attaching is left to the caller.
   */
  public static FragmentSettingsBinding inflate(LayoutInflater inflater) {
    // Uses the default binding component; the deprecated overload below takes a component
    // explicitly.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsBinding inflate(LayoutInflater inflater,
      Object component) {
    // No parent is given, so the root gets no layout parameters from a container and is not
    // attached; the caller must add it.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_settings, null, false, component);
  }
}
