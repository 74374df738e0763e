/*
 * Builds a non-cancelable fingerprint login dialog with the login layout and the enable message.
 * The only way to close it is Cancel, which reports onCancel to the host.
 */
package com.db.pbc.phototan.db.ui.fingerprint;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.db.pbc.phototan.nb.R;

public class FingerprintLoginDialog extends BiometricsDialog
{
    public static BiometricsDialog newInstance()
    {
        return new FingerprintLoginDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The fragment flag and the builder flag are both cleared, so neither back presses nor
        // outside touches dismiss it.
        setCancelable(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.fingerprint_login_title);
        builder.setMessage(R.string.fingerprint_enable_body);
        builder.setView(R.layout.view_fingerprint_login);
        builder.setNegativeButton(R.string.general_cancel, (dialog, id) -> listener.onCancel());
        builder.setCancelable(false);
        return builder.create();
    }
}
