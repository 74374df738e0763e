/*
 * Holds the four link-row bindings that the implementing binding builds from the includes, each
 * registered as contained in this binding.
 */
package com.db.pbc.phototan.db.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding base for view_home_bottom_buttons: the four link rows at the bottom of the home screens.
 */
public abstract class SettingsButtonsBinding extends ViewDataBinding {
  public final HomeBottomButtonItemBinding dataPrivacyButton;

  public final HomeBottomButtonItemBinding helpButton;

  public final HomeBottomButtonItemBinding imprintButton;

  public final HomeBottomButtonItemBinding settingsButton;

  protected SettingsButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HomeBottomButtonItemBinding dataPrivacyButton, HomeBottomButtonItemBinding helpButton,
      HomeBottomButtonItemBinding imprintButton, HomeBottomButtonItemBinding settingsButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dataPrivacyButton = dataPrivacyButton;
    // setContainedBinding makes this binding the row's container, so a rebind the row requests
    // goes through this binding.
    setContainedBinding(this.dataPrivacyButton);
    this.helpButton = helpButton;
    setContainedBinding(this.helpButton);
    this.imprintButton = imprintButton;
    setContainedBinding(this.imprintButton);
    this.settingsButton = settingsButton;
    setContainedBinding(this.settingsButton);
  }
}
