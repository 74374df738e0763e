/*
 * Builds a non-cancelable fingerprint dialog with the activation-success layout and the enable
 * message. Its single OK button calls onConfirm on the listener bound by BiometricsDialog.
 */
package com.db.pbc.phototan.db.ui.fingerprint;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.db.pbc.phototan.nb.R;

public class FingerprintEnableSuccessDialog extends BiometricsDialog
{
    public static BiometricsDialog newInstance()
    {
        return new FingerprintEnableSuccessDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.fingerprint_login_title);
        builder.setMessage(R.string.fingerprint_enable_body);
        builder.setView(R.layout.view_fingerprint_activation_success);
        // As with any AlertDialog button, a click first runs onConfirm and then dismisses the
        // dialog.
        builder.setPositiveButton(R.string.general_ok, (dialog, whichButton) -> listener.onConfirm());
        builder.setCancelable(false);
        return builder.create();
    }
}
