/*
 * Shows a non-cancelable data privacy notice and reports the user's choice to the host activity
 * through DataPrivacyListener. onAttach binds the host as listener, onCreateDialog wires the
 * buttons to it, and onDetach drops it.
 */
package com.db.pbc.phototan.db.ui.privacy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.db.pbc.phototan.nb.R;

public class DataPrivacyDialog extends DialogFragment
{
    private DataPrivacyListener listener;

    public static DataPrivacyDialog newInstance()
    {
        return new DataPrivacyDialog();
    }

    @Override
    public void onAttach(Context activity)
    {
        super.onAttach(activity);
        // The host must implement DataPrivacyListener, or attaching throws. listener is cleared
        // again in onDetach().
        if ( !(activity instanceof DataPrivacyListener) )
            throw new IllegalStateException("Activity that uses this dialog must implement DataPrivacyListener");
        listener = (DataPrivacyListener) activity;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Cancelability is off on both the fragment and the dialog, so the notice stays until a
        // button is pressed.
        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.data_privacy_dialog_title);
        builder.setMessage(R.string.data_privacy_dialog_message);
        builder.setPositiveButton(R.string.general_ok, (dialog, whichButton) -> listener.onAccept());
        // OK calls onAccept and the neutral button calls onPolicyRequested; either click then
        // dismisses the dialog once the callback has run.
        builder.setNeutralButton(R.string.data_privacy_dialog_button, (dialog, whichButton) -> listener.onPolicyRequested());
        builder.setCancelable(false);
        return builder.create();
    }

    /**
     * Implemented by the host activity, as onAttach requires.
     */
    public interface DataPrivacyListener
    {
        void onPolicyRequested();
        void onAccept();
    }
}
