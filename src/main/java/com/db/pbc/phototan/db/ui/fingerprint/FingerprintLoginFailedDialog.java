/*
 * Builds a non-cancelable notice that fingerprint login failed. It has a title, a message and no
 * custom layout. Its OK button has an empty handler, so pressing it only dismisses the dialog and
 * sends the host no callback.
 */
package com.db.pbc.phototan.db.ui.fingerprint;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.db.pbc.phototan.nb.R;

public class FingerprintLoginFailedDialog extends BiometricsDialog
{
    public static BiometricsDialog newInstance()
    {
        return new FingerprintLoginFailedDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.fingerprint_login_failed_title);
        builder.setMessage(R.string.fingerprint_login_failed_body);
        builder.setPositiveButton(R.string.general_ok, (dialog, id) -> {});
        builder.setCancelable(false);
        return builder.create();
    }
}
