/*
 * Shows an update dialog that cannot be dismissed and whose only button forwards to the hosting
 * activity. onAttach captures the host as an UpdateDialogListener and throws IllegalStateException
 * if the context does not implement it, so the button callback can rely on a listener while the
 * fragment is attached.
 */
package com.db.pbc.phototan.db.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.db.pbc.phototan.nb.R;

public class UpdateDialogFragment extends DialogFragment {

    private UpdateDialogListener dialogListener;

    public static UpdateDialogFragment newInstance() {
        return new UpdateDialogFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof UpdateDialogListener) {
            dialogListener = (UpdateDialogListener) context;
        } else {
            throw new IllegalStateException("Activity that uses this dialog must implement UpdateDialogListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference taken in onAttach, so the host is not held past this call.
        dialogListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // DialogFragment applies its own cancelable setting to the dialog it shows, so this call,
        // not only the builder flag, keeps back press from dismissing it.
        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.update_dialog_title);
        builder.setMessage(R.string.update_dialog_message);
        // Clicking runs the host's onUpdateClicked; the dialog closes as any AlertDialog button
        // click does.
        builder.setPositiveButton(R.string.update_dialog_button, (dialog, which) -> dialogListener.onUpdateClicked());
        builder.setCancelable(false);
        return builder.create();
    }

    public interface UpdateDialogListener {
        void onUpdateClicked();
    }
}
