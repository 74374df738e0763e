/*
 * Shows the security settings screen with a change-PIN entry and a fingerprint switch, and sends
 * all actions to the host activity, which must implement SecuritySettingsListener. On every resume
 * it notifies the host. The public setters let the host set the fingerprint switch and its
 * visibility from outside. Tapping anywhere on the fingerprint row toggles the switch. Changes
 * reach the host only after setFingerprintChecked has installed the checked-change listener. The
 * setters use views bound in onCreateView, so they must not be called before the view exists.
 */
package com.db.pbc.phototan.db.ui.settings.security;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.db.pbc.phototan.db.databinding.FingerprintItemBinding;
import com.db.pbc.phototan.db.databinding.FragmentSecuritySettingsBinding;
import com.db.pbc.phototan.db.views.Header;
import com.db.pbc.phototan.nb.R;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

public class SecuritySettingsFragment extends Fragment {

    public interface SecuritySettingsListener {
        void onSecuritySettingsResumed();

        void onChangePinClicked();

        void onFingerprintToggled(boolean isChecked);
    }

    /**
     * Host activity, set in onAttach and cleared in onDetach; the click and resume callbacks use
     * it without a null check.
     */
    private SecuritySettingsListener listener;
    /**
     * Bound in setupSecurityListeners during onCreateView; setFingerprintChecked dereferences it,
     * so it needs the view to exist.
     */
    private SwitchCompat fingerprintSwitch;

    private FragmentSecuritySettingsBinding binding;

    public static SecuritySettingsFragment newInstance() {
        return new SecuritySettingsFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        binding = FragmentSecuritySettingsBinding.inflate(inflater);

        setupHeader();
        setupSecurityListeners();

        return binding.getRoot();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // The host must implement the listener, otherwise attaching fails at once.
        if (!(context instanceof SecuritySettingsListener)) {
            throw new IllegalStateException("Activity must implement SecuritySettingsListener");
        }

        this.listener = (SecuritySettingsListener) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notifies the host on each resume, so it can push the current fingerprint state through
        // the public setters.
        listener.onSecuritySettingsResumed();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void setupHeader() {
        Header header = binding.headerSettings;
        header.setHeaderTextResource(R.string.general_security);
        header.setLeftButtonListener(view -> onBackClicked());
    }

    private void onBackClicked() {
        ComponentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    private void setupSecurityListeners() {
        // register click listener to open dialog to change the currently set pin
        InstrumentationCallbacks.setOnClickListenerCalled(binding.sbChangePin, view -> listener.onChangePinClicked());
        // register click listener for the complete area for toggling the fingerprint switch (rather than switch only)
        FingerprintItemBinding fingerprintItem = binding.incFingerprintSwitch;
        // The switch is stored in a field so that the row's click handler and
        // setFingerprintChecked work on the same widget.
        fingerprintSwitch = fingerprintItem.switchFingerprint;
        InstrumentationCallbacks.setOnClickListenerCalled(fingerprintItem.getRoot(), view -> fingerprintSwitch.toggle());
    }

    public void setFingerprintChecked(final boolean isChecked) {
        // The listener is removed so that setting the state from code does not report a toggle
        // back to the host; it is installed again for user changes.
        fingerprintSwitch.setOnCheckedChangeListener(null);
        fingerprintSwitch.setChecked(isChecked);
        fingerprintSwitch.setOnCheckedChangeListener((compoundButton, checked) -> listener.onFingerprintToggled(checked));
    }

    public void setFingerprintVisible(final boolean isVisible) {
        // GONE hides the fingerprint row and frees its space in the layout.
        binding.incFingerprintSwitch.getRoot().setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
