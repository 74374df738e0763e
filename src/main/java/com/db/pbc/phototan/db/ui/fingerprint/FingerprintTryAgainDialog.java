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
        n(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(aa());
        builder.b(R.string.fingerprint_unlock_title);
        builder.c(R.layout.view_fingerprint_try_again);
        // The single button reports onCancel, the same as the other fingerprint dialogs' cancel
        // buttons.
        builder.a(R.string.general_cancel, (dialog, id) -> listener.onCancel());
        builder.a(false);
        return builder.a();
    }
}
