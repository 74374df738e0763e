/*
 * Shows the main settings screen: device details, a notifications switch, and entries for security
 * settings and activations. It is the view half of a presenter pair. onStart runs the presenter,
 * which fills in device info, syncs the switch with the system notification state and shows
 * activations when activated. Flipping the switch goes to the presenter, which brings up a
 * confirmation dialog with this fragment as its target. Confirming opens the app's system settings
 * page, and cancelling puts the switch back to the real system state. Security and activations
 * taps are passed straight to the host activity.
 */
package com.db.pbc.phototan.db.ui.settings.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;

import com.db.pbc.phototan.db.databinding.FragmentSettingsBinding;
import com.db.pbc.phototan.db.dialogs.NotificationsSettingsDialog;
import com.db.pbc.phototan.db.mvp.PresenterFragment;
import com.db.pbc.phototan.db.services.activation.ActivationServiceFactory;
import com.db.pbc.phototan.db.token.model.DeviceInfo;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

public class SettingsMainFragment extends PresenterFragment<SettingsMainPresenter> implements SettingsMainView, NotificationsSettingsDialog.NotificationsSettingsListener {

    public interface OnSettingsInteractionListener {
        void onSecuritySettingsClicked();

        void onActivationsClicked();
    }

    private static final String NOTIFICATION_SETTINGS_SCHEME = "package";

    private static final int DIALOG_REQUEST_CODE = 1;
    private static final String DIALOG_NOTIFICATIONS_SETTINGS = "dialog_notifications_settings";

    /**
     * Host activity, checked in onAttach and cleared in onDestroy; the security and activations
     * click handlers call it without a null check.
     */
    private OnSettingsInteractionListener listener;
    /**
     * Shows the notification state; it only reports user changes to the presenter after
     * setNotificationsChecked has installed its listener.
     */
    private SwitchCompat notificationsSwitch;
    private FragmentSettingsBinding binding;

    public static SettingsMainFragment newInstance() {
        return new SettingsMainFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        binding = FragmentSettingsBinding.inflate(inflater);

        setupHeader();
        setupSwitchListeners();

        // Assigned after setupSwitchListeners, which still works because the row's click lambda
        // reads this field only when the row is tapped.
        this.notificationsSwitch = binding.incNotificationsSwitch.switchNotifications;

        return binding.getRoot();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // The host must implement the listener, otherwise attaching fails at once instead of
        // failing later on a click.
        if (!(context instanceof OnSettingsInteractionListener)) {
            throw new IllegalStateException("Activity must implement OnSettingsInteractionListener");
        }

        this.listener = (OnSettingsInteractionListener) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so device info, switch state and activations visibility are
        // refreshed whenever the screen comes back, for example after returning from system
        // settings.
        presenter.start();
    }

    @Override
    public void showDeviceInfo(final DeviceInfo deviceInfo) {
        binding.incSettingsBottomItems.deviceInfoLanguage.setValue(deviceInfo.getDeviceLanguage());
        binding.incSettingsBottomItems.deviceInfoModel.setValue(deviceInfo.getDeviceModel());
        binding.incSettingsBottomItems.deviceInfoOsVersion.setValue(deviceInfo.getDeviceOSVersion());
        binding.incSettingsBottomItems.deviceInfoAppVersion.setValue(deviceInfo.getAppVersion());
    }

    @Override
    public void showActivations() {
        binding.sbActivations.setVisibility(View.VISIBLE);
    }

    @Override
    public void openAppSettings() {
        if (getActivity() != null) {
            final Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Builds a "package:<this app's package>" URI, which the application details action
            // needs to open this app's own settings page.
            Uri uri = Uri.fromParts(NOTIFICATION_SETTINGS_SCHEME, getActivity().getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    @Override
    public boolean isNotificationsEnabled() {
        // Reports false while detached, when there is no context to ask.
        return getContext() != null && NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
    }

    @Override
    public void setNotificationsChecked(final boolean isNotificationsEnabled) {
        // The listener is removed before setChecked so that setting the value from code does not
        // call onNotificationsToggled, which would log an event and open the dialog again; it is
        // then installed again for user changes.
        notificationsSwitch.setOnCheckedChangeListener(null);
        notificationsSwitch.setChecked(isNotificationsEnabled);
        notificationsSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> presenter.onNotificationsToggled(isChecked));
    }

    @Override
    public void showNotificationsDialog(final boolean isToggled) {

        // Without a fragment manager no dialog is shown, and the switch stays in the state the
        // user toggled it to.
        if (getFragmentManager() == null) {
            return;
        }

        NotificationsSettingsDialog dialog = NotificationsSettingsDialog.newInstance(isToggled);
        // Makes this fragment, which implements NotificationsSettingsListener, the dialog's target
        // fragment.
        dialog.setTargetFragment(this, DIALOG_REQUEST_CODE);
        dialog.show(getFragmentManager(), DIALOG_NOTIFICATIONS_SETTINGS);
    }

    @Override
    public void onSettingsCancelled() {
        // A cancel leaves the switch out of step with the system, so the presenter reads the real
        // state again and resets it.
        presenter.onResumeRefresh();
    }

    /**
     * @see NotificationsSettingsDialog.NotificationsSettingsListener
     */
    @Override
    public void onSettingsConfirmed() {
        presenter.onOpenSettingsClicked();
    }

    @Override
    protected SettingsMainPresenter createPresenter() {
        return new SettingsMainPresenterImpl(this, ActivationServiceFactory.create(getContext()));
    }

    private void setupHeader() {
        binding.headerSettings.setLeftButtonListener(view -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
    }

    private void setupSwitchListeners() {
        // The whole notifications row toggles the switch, and that toggle then fires the switch's
        // checked-change listener like a direct tap.
        InstrumentationCallbacks.setOnClickListenerCalled(binding.incNotificationsSwitch.getRoot(), view -> notificationsSwitch.toggle());
        InstrumentationCallbacks.setOnClickListenerCalled(binding.sbSecuritySettings, view -> listener.onSecuritySettingsClicked());
        InstrumentationCallbacks.setOnClickListenerCalled(binding.sbActivations, view -> listener.onActivationsClicked());
    }

}
