/*
 * Presenter for the main settings screen that reads device info from a DeviceInfoRetriever and
 * notification state from the view. It drives the view on start and handles the toggle, confirm
 * and cancel flow for notifications.
 */
package com.db.pbc.phototan.db.ui.settings.main;

import com.db.pbc.phototan.db.mvp.BasePresenter;
import com.db.pbc.phototan.db.services.activation.ActivationServiceFactory;
import com.db.pbc.phototan.db.contract.activation.ActivationStateFactory;
import com.db.pbc.phototan.db.utils.Analytics;

public class SettingsMainPresenterImpl extends BasePresenter<SettingsMainView> implements SettingsMainPresenter {

    private final ActivationServiceFactory.DeviceInfoRetriever deviceInfoRetriever;

    SettingsMainPresenterImpl(SettingsMainView view, ActivationServiceFactory.DeviceInfoRetriever deviceInfoRetriever) {
        super(view);
        this.deviceInfoRetriever = deviceInfoRetriever;
    }

    @Override
    public void start() {

        // start shows device info first, then syncs the switch with the real system notification
        // state; the view's setter also arms the toggle listener.
        view.showDeviceInfo(deviceInfoRetriever.getDeviceInfo());
        view.setNotificationsChecked(view.isNotificationsEnabled());

        // Activations are made visible only when the activation state says activated; otherwise
        // they keep their layout visibility.
        if (ActivationStateFactory.create().isActivated()) {
            view.showActivations();
        }

    }

    @Override
    public void onOpenSettingsClicked() {
        view.openAppSettings();
    }

    @Override
    public void onNotificationsToggled(boolean isEnabled) {
        // A toggle does not change any setting itself; it logs the chosen direction and asks the
        // user to confirm through the dialog.
        Analytics.logEvent(isEnabled ? "SettingsNotificationActivate" : "SettingsNotificationDeactivate");
        view.showNotificationsDialog(isEnabled);
    }

    @Override
    public void onResumeRefresh() {
        // Re-reads the system state so that a cancelled toggle is undone on the switch.
        view.setNotificationsChecked(view.isNotificationsEnabled());
    }
}
