/*
 * Builds a fingerprint prompt with the login layout and the enable message. Its single button
 * declines and reports onCancel to the host.
 */
package com.db.pbc.phototan.db.ui.fingerprint;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.db.pbc.phototan.nb.R;

public class FingerprintEnableDialog extends BiometricsDialog
{
    public static BiometricsDialog newInstance()
    {
        return new FingerprintEnableDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Cancelability is off on both the fragment and the dialog, so back presses and outside
        // touches leave it open and only the button closes it.
        setCancelable(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.fingerprint_login_title);
        builder.setMessage(R.string.fingerprint_enable_body);
        builder.setView(R.layout.view_fingerprint_login);
        builder.setNegativeButton(R.string.fingerprint_enable_not_right_now, (dialog, id) -> listener.onCancel());
        builder.setCancelable(false);
        return builder.create();
    }
}
