/*
 * PIN check for the home screen that can also offer a switch to fingerprint. newInstance stores
 * whether fingerprint is available in the arguments, and onViewCreated reads the flag after the
 * base class has built the views. The switch is shown and wired only when the flag is true. Clicks
 * on the switch and on the forgot-PIN subtitle go to the host's PinAuthListener, which onDetach
 * clears before the base class restores the action bar and drops the value listener.
 */
package com.db.pbc.phototan.db.pin;

import android.os.Bundle;
import android.view.View;

import com.db.pbc.phototan.nb.R;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

/**
 * The {@link androidx.fragment.app.Fragment} that checks the PIN on the home screen and can offer switching to fingerprint.
 */
public class FingerprintPinFragment extends BasePinFragment {

    /**
     * Public argument key shared by newInstance, which writes it, and onViewCreated, which reads
     * it.
     */
    public static final String ARG_FINGERPRINT_AVAILABLE = "arg_fingerprint_available";

    private void setupFingerprintButton(View rootView) {
        View incSwitchFingerprint = rootView.findViewById(R.id.inc_switch_fingerprint);
        incSwitchFingerprint.setVisibility(View.VISIBLE);
        // Clicks on the switch go to the host's onFingerprintClick.
        InstrumentationCallbacks.setOnClickListenerCalled(incSwitchFingerprint,view -> authListener.onFingerprintClick());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pin_check_home;
    }

    @Override
    protected int getTitleId() {
        return R.string.check_pin_header_home;
    }

    @Override
    protected int getSubtitleId() {
        return R.string.pin_forgot_footer;
    }

    public static FingerprintPinFragment newInstance(boolean fingerprintAvailable) {
        FingerprintPinFragment fingerprintPinFragment = new FingerprintPinFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_FINGERPRINT_AVAILABLE, fingerprintAvailable);
        fingerprintPinFragment.setArguments(bundle);

        return fingerprintPinFragment;
    }

    @Override
    protected void onSubtitleClick() {
        authListener.onForgotPin();
    }

    @Override
    public void onViewCreated(View parentView, Bundle savedInstanceState) {
        super.onViewCreated(parentView, savedInstanceState);

        // If there are no arguments or the flag is false, the fingerprint switch stays as the layout
        // defines it.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getBoolean(ARG_FINGERPRINT_AVAILABLE)) {
            setupFingerprintButton(parentView);
        }
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach, which then runs the base cleanup of the action bar and
        // the value listener.
        authListener = null;
        super.onDetach();
    }
}
