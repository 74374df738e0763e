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
        n(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(aa());
        builder.b(R.string.fingerprint_unlock_title);

        builder.c(R.layout.view_fingerprint_login);
        // Both buttons report onCancel, so the listener cannot tell "use PIN" from cancel by the
        // callback alone.
        builder.c(R.string.fingerprint_use_pin, (dialog, id) -> listener.onCancel());
        builder.a(R.string.general_cancel, (dialog, id) -> listener.onCancel());
        builder.a(false);
        return builder.a();
    }
}
