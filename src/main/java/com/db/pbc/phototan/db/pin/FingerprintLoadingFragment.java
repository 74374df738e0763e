/*
 * Static screen that shows the fingerprint progress layout, with no listener and no state of its
 * own.
 */
package com.db.pbc.phototan.db.pin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.db.pbc.phototan.nb.R;

/**
 * The {@link Fragment} that shows progress bar when fingerprint is being confirmed.
 */
public class FingerprintLoadingFragment extends Fragment {

    /**
     * Returns the plain Fragment type, and no arguments are set.
     */
    public static Fragment newInstance() {
        return new FingerprintLoadingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fingerprint_loading, container, false);
    }
}
