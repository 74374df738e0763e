/*
 * What the settings presenter may ask of its screen: show device info and activations, read and
 * set notification state, show the confirmation dialog and open system settings.
 */
package com.db.pbc.phototan.db.ui.settings.main;

import com.db.pbc.phototan.db.mvp.PresenterView;
import com.db.pbc.phototan.db.token.model.DeviceInfo;

/**
 * View interface for {@link SettingsMainFragment}
 */
public interface SettingsMainView extends PresenterView {

    void showActivations();

    void openAppSettings();

    boolean isNotificationsEnabled();

    void showDeviceInfo(DeviceInfo deviceInfo);

    void showNotificationsDialog(boolean isNotificationsEnabled);

    void setNotificationsChecked(boolean isNotificationsEnabled);
}
