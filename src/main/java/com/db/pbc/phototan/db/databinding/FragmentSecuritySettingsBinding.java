/*
 * Holds the security settings screen's header, change PIN button and the included fingerprint
 * switch binding; the static inflate methods build it from fragment_security_settings.
 */
package com.db.pbc.phototan.db.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.db.pbc.phototan.db.views.Header;
import com.db.pbc.phototan.nb.R;

/**
 * Binding base for fragment_security_settings: the change PIN button and the fingerprint switch include.
 */
public abstract class FragmentSecuritySettingsBinding extends ViewDataBinding {
  public final Header headerSettings;

  public final FingerprintItemBinding incFingerprintSwitch;

  public final View sbChangePin;

  protected FragmentSecuritySettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Header headerSettings, FingerprintItemBinding incFingerprintSwitch, View sbChangePin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerSettings = headerSettings;
    this.incFingerprintSwitch = incFingerprintSwitch;
    // Registering the include as contained lets its rebind requests go through this binding; the
    // subclass also runs the include's bindings from its own.
    setContainedBinding(this.incFingerprintSwitch);
    this.sbChangePin = sbChangePin;
  }

  /**
   * Inflates with no parent and attachToRoot false. Attaching is left to the caller.
   */
  public static FragmentSecuritySettingsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSecuritySettingsBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflating without a parent means the root gets no layout parameters from a container;
    // callers add the root to their own container.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_security_settings, null, false, component);
  }
}
