/*
 * Shows the device code from the ActivationStorage singleton while the screen is resumed and asks
 * for confirmation before telling the host activity it was confirmed. onAttach takes the host as
 * DeviceCodeListener, onCreateView keeps the code TextView and binds header and footer, onResume
 * loads the code and onPause blanks it and closes any open dialog, so the code is shown only while
 * the fragment is in the foreground. Cancel goes straight to the host; Next first opens a yes/no
 * dialog.
 */
package com.db.pbc.phototan.db.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.db.pbc.phototan.db.sdk.activation.ActivationStorage;
import com.db.pbc.phototan.db.utils.ErrorReporter;
import com.db.pbc.phototan.db.views.Footer;
import com.db.pbc.phototan.db.views.Header;
import com.db.pbc.phototan.db.views.AlertDialogWrapper;
import com.db.pbc.phototan.nb.R;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;

public class DeviceCodeFragment extends Fragment {

    /**
     * Null until the first Next click; afterwards holds the most recent dialog so onPause can
     * dismiss it.
     */
    private AlertDialogWrapper dialogHelper;

    private DeviceCodeListener fragmentListener;

    /**
     * Assigned in onCreateView and null before the view exists, which is why clearDeviceCode
     * checks it.
     */
    private TextView deviceCodeTextView;

    /**
     * Listener used to communicate with the host Activity.
     */
    public interface DeviceCodeListener {

        void onCancel();

        void onDeviceCodeConfirmed();
    }

    /**
     * Creates a new {@code DeviceCodeFragment} instance.
     *
     * @return the newly created fragment
     */
    public static DeviceCodeFragment newInstance() {
        return new DeviceCodeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activation_device_code,
                container, false);
        deviceCodeTextView = view.findViewById(R.id.tv_device_code);

        bindHeader(view);
        bindFooter(view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DeviceCodeListener) {
            fragmentListener = (DeviceCodeListener) context;
        } else {
            throw new IllegalStateException(
                    "Activity must implement OnInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        fragmentListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Blanking the text when leaving the foreground keeps the code off screen while paused; it
        // is loaded again on the next onResume.
        clearDeviceCode();

        if (dialogHelper != null) {
            dialogHelper.dismissDialog();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloaded on every resume instead of once in onCreateView, so it pairs with the clearing
        // in onPause.
        showDeviceCode();

    }

    private void showDeviceCode() {
        try {
            String deviceCode = ActivationStorage.getInstance().getDeviceCode();
            deviceCodeTextView.setText(deviceCode);
        } catch (DPAPPSFrameworkException e) {
            ErrorReporter.reportError(e);
            clearDeviceCode();
        }
    }

    private void clearDeviceCode() {
        if (deviceCodeTextView != null) {
            deviceCodeTextView.setText("");
        }
    }

    private void showConfirmDialog() {
        // Only the yes button calls onDeviceCodeConfirmed; the other two callbacks do nothing. Each call
        // replaces the previous wrapper, so onPause dismisses only the latest one.
        dialogHelper = new AlertDialogWrapper(getContext(),
                getResources().getString(R.string.general_please_confirm),
                getResources().getString(R.string.activation_device_code_dialog_confirm),
                getResources().getString(R.string.general_yes),
                getResources().getString(R.string.general_no), () -> fragmentListener.onDeviceCodeConfirmed(), () -> {
        }, () -> {
        }, true);
        dialogHelper.showDialog();
    }

    private void bindFooter(final View view) {
        Footer footer = view.findViewById(R.id.footer_device_code);
        footer.setRightAction(button -> {
            showConfirmDialog();
        });
        footer.setRightActionText(R.string.general_next);

        // Cancel skips the dialog and calls the host at once, unlike Next.
        footer.setLeftAction(button -> fragmentListener.onCancel());
        footer.setLeftActionText(R.string.general_cancel);
    }

    private void bindHeader(View view) {
        Header header = view.findViewById(R.id.header_device_code);
        header.setHeaderTextResource(R.string.general_activation);
    }
}
