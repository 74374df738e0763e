/*
 * Asks the user, in a dialog they cannot dismiss, whether to rate the app, and passes the answer
 * to the hosting context. onAttach takes that context as the RatePopupListener and onDetach clears
 * it again. The confirm and decline buttons read the listener at click time, so they depend on the
 * fragment still being attached when the user taps.
 */
package com.db.pbc.phototan.db.ui.ratepopup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.db.pbc.phototan.nb.R;

public class RatePopupDialogFragment extends DialogFragment {

    public interface RatePopupListener {
        void onRateConfirmed();
        void onRateDeclined();
    }

    private RatePopupListener listener;

    public static RatePopupDialogFragment newInstance() {
        return new RatePopupDialogFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is checked here so that a host without the interface fails as soon as the
        // dialog is attached, not later on a button tap.
        if (!(context instanceof RatePopupListener)) {
            throw new IllegalStateException("Activity that uses this dialog must implement RatePopupListener");
        }
        listener = (RatePopupListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cancelable is turned off on the fragment as well as on the builder, so the back key and
        // a tap outside do not close the dialog. Only the two buttons do.
        setCancelable(false);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle(R.string.rate_popup_title);
        alertDialog.setMessage(R.string.rate_popup_message);
        alertDialog.setPositiveButton(R.string.rate_popup_ok_button, (dialog, which) -> listener.onRateConfirmed());
        // Decline uses the neutral button slot; no negative button is set.
        alertDialog.setNeutralButton(R.string.rate_popup_decline_button, (dialog, which) -> listener.onRateDeclined());
        alertDialog.setCancelable(false);
        return alertDialog.create();
    }
}
