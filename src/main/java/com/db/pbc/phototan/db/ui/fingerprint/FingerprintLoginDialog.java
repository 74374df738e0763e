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
        n(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(aa());
        builder.b(R.string.fingerprint_login_title);
        builder.a(R.string.fingerprint_enable_body);
        builder.c(R.layout.view_fingerprint_login);
        // Cancel is the only button and reports onCancel. No button here leads to onConfirm.
        builder.a(R.string.general_cancel, (dialog, id) -> listener.onCancel());
        builder.a(false);
        return builder.a();
    }
}
