/*
 * Screen shown while a new PIN is being set, with a cancel text as its only control. onAttach
 * requires the host activity to implement ChangePinCancelListener and keeps it. onCreateView
 * inflates the layout and wires the cancel click to that listener, so a host without the interface
 * fails on attach before any click can happen.
 */
package com.db.pbc.phototan.db.pin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.db.pbc.phototan.nb.R;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

/**
 * The {@link Fragment} that shows progress bar when new PIN is being set.
 */
public class ChangePinLoadingFragment extends Fragment {

    private ChangePinCancelListener listener;

    public static Fragment newInstance() {
        return new ChangePinLoadingFragment();
    }

    private void initCancelButton(View parentView) {
        TextView tvCancel = parentView.findViewById(R.id.tv_cancel);
        // Each cancel click goes straight to the host with no local state change.
        InstrumentationCallbacks.setOnClickListenerCalled(tvCancel, view -> {
            listener.onPinChangeCancelled();
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_pin_change_loading, container, false);
        initCancelButton(parentView);

        return parentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time so a wrong host fails at once and not on the first cancel click.
        if (!(context instanceof ChangePinCancelListener)) {
            throw new IllegalStateException("Activity must implement ChangePinCancelListener");
        }
        listener = (ChangePinCancelListener) context;
    }

    public interface ChangePinCancelListener {
        /**
         * Method called when cancel button clicked during PIN change
         * @see ChangePinLoadingFragment
         */
        void onPinChangeCancelled();
    }
}
