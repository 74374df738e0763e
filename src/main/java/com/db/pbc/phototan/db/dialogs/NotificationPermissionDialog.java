package com.db.pbc.phototan.db.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.db.pbc.phototan.db.utils.Analytics;
import com.db.pbc.phototan.nb.R;

/**
 * The dialog that asks the user about push notifications.
 */
public class NotificationPermissionDialog extends DialogFragment {

    /**
     * This holds the host activity from onAttach until onDetach clears it.
     */
    private NotificationPermissionListener dialogListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement NotificationPermissionListener, and attaching to
        // anything else throws.
        if (!(context instanceof NotificationPermissionListener)) {
            throw new IllegalStateException("Activity that uses this dialog must implement NotificationDialogListener");
        }
        dialogListener = (NotificationPermissionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        dialogListener = null;
    }

    /**
     * Method that creates a new instance of {@link NotificationPermissionDialog}.
     * @return Newly created {@link NotificationPermissionDialog}.
     */
    public static NotificationPermissionDialog newInstance() {
        return new NotificationPermissionDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.notification_dialog_title);
        builder.setMessage(R.string.notification_dialog_message);
        // Both buttons send the same onPermissionResult, so only the analytics event tells
        // granting from declining.
        builder.setPositiveButton(R.string.notification_dialog_positive_button, (DialogInterface dialog, int which) -> {
            Analytics.logEvent("PushNotificationGranted");
            dialogListener.onPermissionResult();
        });
        // The host cannot tell this button from the positive one; only the logged event name
        // differs.
        builder.setNegativeButton(R.string.notification_dialog_negative_button, (DialogInterface dialog, int which) -> {
            Analytics.logEvent("PushNotificationDeclined");
            dialogListener.onPermissionResult();
        });
        builder.setCancelable(false);

        return builder.create();
    }

    /**
     * The callback interface that needs to be implemented by the {@link NotificationPermissionDialog} caller.
     */
    public interface NotificationPermissionListener {
        /**
         * Method notifies caller when notification permission dialog button was clicked.
         */
        void onPermissionResult();
    }
}
