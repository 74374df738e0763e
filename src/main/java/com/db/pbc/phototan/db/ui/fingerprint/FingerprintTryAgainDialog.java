/*
 * Builds a non-cancelable dialog with the unlock title and the try-again layout, but no message.
 * Cancel is its only button and reports onCancel to the host, so that is the only way out.
 */
package com.db.pbc.phototan.db.ui.fingerprint;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.db.pbc.phototan.nb.R;

public class FingerprintTryAgainDialog extends BiometricsDialog
{
    public static BiometricsDialog newInstance()
    {
        return new FingerprintTryAgainDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.fingerprint_unlock_title);
        builder.setView(R.layout.view_fingerprint_try_again);
        builder.setNegativeButton(R.string.general_cancel, (dialog, id) -> listener.onCancel());
        builder.setCancelable(false);
        return builder.create();
    }
}
