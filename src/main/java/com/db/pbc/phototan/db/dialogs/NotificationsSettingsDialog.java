package com.db.pbc.phototan.db.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.db.pbc.phototan.nb.R;

/**
 * The dialog that handles notifications enabling and disabling.
 */
public class NotificationsSettingsDialog extends DialogFragment {

    /**
     * This is the bundle key written by newInstance and read in onCreate, so both must use this constant.
     */
    private static final String ARG_ACTIVATE = "activate";

    /**
     * This defaults to false and is filled from the arguments in onCreate before onCreateDialog picks the
     * dialog message.
     */
    private boolean activate;

    private NotificationsSettingsListener listener;

    /**
     * Method that creates a new instance of {@link NotificationsSettingsDialog}.
     * @param activate Indicates whether notification should be activated or deactivated.
     * @return Newly created {@link NotificationsSettingsDialog}.
     */
    public static NotificationsSettingsDialog newInstance(boolean activate) {
        NotificationsSettingsDialog notificationsDialog = new NotificationsSettingsDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_ACTIVATE, activate);
        notificationsDialog.setArguments(bundle);

        return notificationsDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The target fragment is checked first, so it wins over the attaching context when
        // both implement the listener.
        if (getTargetFragment() instanceof NotificationsSettingsListener) {
            listener = (NotificationsSettingsListener) getTargetFragment();

        } else if (context instanceof NotificationsSettingsListener) {
            listener = (NotificationsSettingsListener) context;

        } else {
            // The dialog throws if neither the target fragment nor the context implements
            // NotificationsSettingsListener.
            throw new IllegalStateException("Component that uses this dialog must implement NotificationsSettingsListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When getArguments() returns null or lacks the key, activate stays false and the deactivate message
        // is shown.
        if (getArguments() != null) {
            activate = getArguments().getBoolean(ARG_ACTIVATE,false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.notifications_settings_dialog_title);
        // Only the message depends on activate; the title and buttons are the same in both cases.
        builder.setMessage(activate ? R.string.notifications_settings_dialog_message_activate :
                R.string.notifications_settings_dialog_message_deactivate);

        // Confirm and cancel go to separate callbacks, so the host learns which one was chosen.
        builder.setPositiveButton(R.string.notifications_settings_dialog_button, (dialog, which) -> listener.onSettingsConfirmed());
        builder.setNegativeButton(R.string.general_cancel, (dialog, which) -> listener.onSettingsCancelled());

        builder.setCancelable(false);

        return builder.create();
    }

    /**
     * The callback interface that needs to be implemented by the {@link NotificationsSettingsDialog} caller.
     */
    public interface NotificationsSettingsListener {
        /**
         * Method that notifies listener when notifications was confirmed.
         */
        void onSettingsConfirmed();
        /**
         * Method that notifies listener when notifications was cancelled.
         */
        void onSettingsCancelled();
    }
}
