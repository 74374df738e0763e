package com.db.pbc.phototan.db.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.l_2;
import androidx.fragment.app.g_2;

import com.db.pbc.phototan.nb.R;

/**
 * Dialog whose only button hands control back to the host through UpdateDialogListener.
 */
public class UpdateDialogFragment extends g_2 {

    private UpdateDialogListener dialogListener;

    public static UpdateDialogFragment newInstance() {
        return new UpdateDialogFragment();
    }

    @Override
    public void a(Context context) {
        super.a(context);
        // The host context must implement UpdateDialogListener; any other host fails here with
        // IllegalStateException, so the button callback can rely on the listener being set.
        if (context instanceof UpdateDialogListener) {
            dialogListener = (UpdateDialogListener) context;
        } else {
            throw new IllegalStateException("Activity that uses this dialog must implement UpdateDialogListener");
        }
    }

    @Override
    public void jb() {
        super.jb();
        // Drops the host reference taken in a(Context), so the host is not held past this call.
        dialogListener = null;
    }

    @Override
    public Dialog n(Bundle savedInstanceState) {
        n(false);
        l_2.a_2 builder = new l_2.a_2(aa());
        builder.b(R.string.update_dialog_title);
        builder.a(R.string.update_dialog_message);
        builder.c(R.string.update_dialog_button, (dialog, which) -> dialogListener.onUpdateClicked());
        builder.a(false);
        return builder.a();
    }

    public interface UpdateDialogListener {
        void onUpdateClicked();
    }
}
