/*
 * Builds a non-cancelable unlock dialog that shows the fingerprint login layout under the unlock
 * title, with a positive and a negative button.
 */
package com.db.pbc.phototan.db.ui.fingerprint;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.db.pbc.phototan.nb.R;

public class FingerprintUnlockDialog extends BiometricsDialog
{
    public static BiometricsDialog newInstance()
    {
        return new FingerprintUnlockDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.fingerprint_unlock_title);

        builder.setView(R.layout.view_fingerprint_login);
        // Both the use-PIN button and Cancel end in the same onCancel callback, so the host gets
        // that one call whichever button is pressed.
        builder.setPositiveButton(R.string.fingerprint_use_pin, (dialog, id) -> listener.onCancel());
        builder.setNegativeButton(R.string.general_cancel, (dialog, id) -> listener.onCancel());
        builder.setCancelable(false);
        return builder.create();
    }
}
