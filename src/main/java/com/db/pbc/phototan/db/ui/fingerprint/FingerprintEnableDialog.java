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
        n(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(aa());
        builder.b(R.string.fingerprint_login_title);
        builder.a(R.string.fingerprint_enable_body);
        builder.c(R.layout.view_fingerprint_login);
        // This is the only button and it reports onCancel. No button in this dialog calls
        // onConfirm.
        builder.a(R.string.fingerprint_enable_not_right_now, (dialog, id) -> listener.onCancel());
        builder.a(false);
        return builder.a();
    }
}
