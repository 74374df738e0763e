/*
 * Shows the activation signature read from the ActivationStorage singleton while the screen is
 * resumed and reports completion to the host activity only after a yes/no confirmation. onAttach
 * takes the host as SignatureListener, onCreateView keeps the signature TextView and binds header
 * and footer, onResume loads the signature and onPause blanks it and dismisses the latest dialog.
 * The footer binds only the Done action, which opens that dialog; no cancel action is bound here.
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

public class SignatureFragment extends Fragment {

    /**
     * Null until the dialog is first shown, so onPause checks for null before dismissing.
     */
    private AlertDialogWrapper dialogHelper;

    private SignatureListener listener;

    /**
     * Set in onCreateView and read by showSignature and clearSignature; only clearSignature checks
     * it for null.
     */
    private TextView signatureTextView;

    /**
     * Listener used to communicate with the host Activity.
     */
    public interface SignatureListener {

        void onConfirm();
    }

    /**
     * Creates a new {@code SignatureFragment} instance.
     *
     * @return the newly created fragment
     */
    public static SignatureFragment newInstance() {
        return new SignatureFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activation_signature,
                container, false);

        signatureTextView = view.findViewById(R.id.tv_signature);

        bindHeader(view);
        bindFooter(view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement SignatureListener makes the attach throw at once, before
        // any click can reach a missing callback.
        if (context instanceof SignatureListener) {
            listener = (SignatureListener) context;
        } else {
            throw new IllegalStateException(
                    "Activity must implement OnInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The signature is blanked when leaving the foreground and read again from storage in
        // onResume, so it is visible only while resumed.
        clearSignature();

        if (dialogHelper != null) {
            dialogHelper.dismissDialog();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        showSignature();
    }

    private void showSignature() {
        try {
            String signature = ActivationStorage.getInstance()
                    .getSignature();
            signatureTextView.setText(signature);
        } catch (DPAPPSFrameworkException e) {
            ErrorReporter.reportError(e);
            clearSignature();
        }
    }

    private void clearSignature() {
        if (signatureTextView != null) {
            signatureTextView.setText("");
        }
    }

    private void bindFooter(final View view) {
        Footer footer = view.findViewById(R.id.footer_signature);
        footer.setRightActionText(R.string.general_done);
        footer.setRightAction(button -> {
            showConfirmDialog();
        });
    }

    private void bindHeader(View view) {
        Header header = view.findViewById(R.id.header_signature);
        header.setHeaderTextResource(R.string.general_activation);
    }

    /**
     * Only yes calls onConfirm; the other two callbacks are empty. Each call replaces the stored
     * wrapper, so onPause dismisses only the latest dialog.
     */
    public void showConfirmDialog() {
        // getContext and getResources need the fragment to be attached; because this method is
        // public, callers outside the footer must call it only while attached, since otherwise
        // getResources throws IllegalStateException.
        dialogHelper = new AlertDialogWrapper(getContext(),
                getResources().getString(R.string.general_please_confirm),
                getResources().getString(R.string.activation_signature_dialog_confirm),
                getResources().getString(R.string.general_yes),
                getResources().getString(R.string.general_no), () -> listener.onConfirm(), () -> {
        }, () -> {
        }, true);
        dialogHelper.showDialog();
    }
}
