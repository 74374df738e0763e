/*
 * Base class for the fingerprint dialogs. onAttach binds the host activity as
 * BiometricsDialogListener and throws IllegalStateException if the host lacks it. onDetach clears
 * it again, so subclass button handlers reach the host only while the dialog is attached.
 */
package com.db.pbc.phototan.db.ui.fingerprint;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

public abstract class BiometricsDialog extends DialogFragment
{
    protected BiometricsDialogListener listener;

    @Override
    public void onAttach(Context activity)
    {
        super.onAttach(activity);
        if ( !(activity instanceof BiometricsDialogListener) )
            throw new IllegalStateException("Activity that uses this dialog must implement BiometricsDialogListener");
        listener = (BiometricsDialogListener) activity;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    public interface BiometricsDialogListener
    {
        void onConfirm();
        void onCancel();
    }
}
