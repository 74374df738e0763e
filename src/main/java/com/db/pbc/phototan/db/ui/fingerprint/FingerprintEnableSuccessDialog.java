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
        n(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(aa());
        builder.b(R.string.fingerprint_login_title);
        builder.a(R.string.fingerprint_enable_body);
        builder.c(R.layout.view_fingerprint_activation_success);
        // Among these fingerprint dialogs, only this OK button calls onConfirm. listener is read
        // at click time, so the dialog must still be attached.
        builder.c(R.string.general_ok, (dialog, whichButton) -> listener.onConfirm());
        builder.a(false);
        return builder.a();
    }
}
