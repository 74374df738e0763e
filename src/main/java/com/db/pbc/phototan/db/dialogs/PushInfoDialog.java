package com.db.pbc.phototan.db.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.db.pbc.phototan.db.databinding.FragmentPushInfoBinding;
import com.db.pbc.phototan.nb.R;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

/**
 * The dialog that shows information about push notifications.
 */
public class PushInfoDialog extends DialogFragment {

    private PushInfoContinueListener listener;

    /**
     * Method that creates a new instance of {@link PushInfoDialog}.
     * @return Newly created {@link PushInfoDialog}.
     */
    public static PushInfoDialog newInstance() {
        PushInfoDialog pushInfoDialog = new PushInfoDialog();
        pushInfoDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.PushInfoDialogWithWhiteStatusBar);
        return pushInfoDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);

        FragmentPushInfoBinding binding = FragmentPushInfoBinding.inflate(inflater, container, false);
        // The host is notified before dismiss() is called.
        InstrumentationCallbacks.setOnClickListenerCalled(binding.btContinue, view -> {
            listener.onContinueClicked();
            dismiss();
        });
        com.bumptech.glide.Glide.with(this).load(R.drawable.ic_push_info).into(binding.ivPushInfoAnimation);

        return binding.getRoot();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement PushInfoContinueListener; the listener is set here and
        // never cleared in this class.
        if (!(context instanceof PushInfoContinueListener)) {
            throw new IllegalStateException("Activity must implement PushInfoContinueListener");
        }
        // The continue button relies on this reference, because the binding is created in
        // onCreateView after attaching.
        listener = (PushInfoContinueListener) context;
    }

    /**
     * The callback interface that needs to be implemented by the {@link PushInfoDialog} caller.
     */
    public interface PushInfoContinueListener {
        /**
         * Method notifies caller when push info dialog button was clicked.
         */
        void onContinueClicked();
    }
}
