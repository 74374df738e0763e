/*
 * Shows a message screen with a title, a text, INFO or ERROR styling and an OK button, and reports
 * the OK tap to the hosting activity. newInstance packs the values into the arguments Bundle, and
 * onCreate reads the title, message and type back. onCreateView then inflates the binding and
 * fills the header, footer, style and text. The OK tap reads the approved flag straight from the
 * arguments and calls one of the two PendingTransactionErrorListener methods. onAttach requires
 * the host to implement that listener.
 */
package com.db.pbc.phototan.db.ui.transactionerror;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.db.pbc.phototan.db.databinding.ErrorFragmentBinding;
import com.db.pbc.phototan.nb.R;
import androidx.core.content.ContextCompat;

public class PendingTransactionErrorFragment extends Fragment {

    /**
     * Bundle keys; newInstance writes them and onCreate and dispatchResult read them back.
     */
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_MESSAGE = "ARG_MESSAGE";
    private static final String ARG_TYPE = "ARG_TYPE";
    private static final String ARG_TRANSACTION_APPROVED = "ARG_TRANSACTION_APPROVED";

    private ErrorFragmentBinding binding;
    private String title;
    private String message;
    private ErrorType type;
    private PendingTransactionErrorListener listener;

    public static PendingTransactionErrorFragment newInstance(String title, String message, ErrorType type) {
        // The short form treats the transaction as not approved, so OK leads to onPrimaryAction.
        return newInstance(title, message, type, false);
    }

    public static PendingTransactionErrorFragment newInstance(String title, String message, ErrorType type, boolean isTransactionAlreadyApproved) {
        PendingTransactionErrorFragment pendingTransactionErrorFragment = new PendingTransactionErrorFragment();
        Bundle params = new Bundle();
        params.putString(ARG_TITLE, title);
        params.putString(ARG_MESSAGE, message);
        // ErrorType is an enum, so it can be stored as a Serializable and cast back in onCreate.
        params.putSerializable(ARG_TYPE, type);
        params.putBoolean(ARG_TRANSACTION_APPROVED, isTransactionAlreadyApproved);

        pendingTransactionErrorFragment.setArguments(params);
        return pendingTransactionErrorFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ErrorFragmentBinding.inflate(inflater, container, false);
        setupHeader();
        setupFooter();
        // applyTypeStyle reads the type that onCreate set, which works because onCreate runs
        // before onCreateView.
        applyTypeStyle();
        bindContent();
        return binding.getRoot();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof PendingTransactionErrorListener)) {
            throw new IllegalStateException("Activity must implement PendingTransactionErrorListener");
        }
        listener = (PendingTransactionErrorListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, title, message and type stay null, so the texts are empty and no type
        // style is applied.
        if (getArguments() != null) {
            title = getArguments().getString(ARG_TITLE);
            message = getArguments().getString(ARG_MESSAGE);
            type = (ErrorType) getArguments().getSerializable(ARG_TYPE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void bindContent() {
        binding.tvErrorHeader.setText(title);
        binding.tvErrorInfo.setText(message);
    }

    private void setupFooter() {
        // The OK button is the footer's right action; the fragment sets no other action.
        binding.footerError.setRightAction(v -> dispatchResult());
        binding.footerError.setRightActionText(R.string.general_ok);
    }

    private void dispatchResult () {
        // getBoolean gives false when the key is missing, so that case also leads to
        // onPrimaryAction.
        if (getArguments() != null && getArguments().getBoolean(ARG_TRANSACTION_APPROVED)) {
            listener.onApprovedAcknowledged();
        } else {
            listener.onPrimaryAction();
        }
    }

    private void setupHeader() {
        binding.errorHeader.setHeaderTextResource(R.string.general_push_pending_transactions);
    }

    private void applyTypeStyle() {
        // Only INFO and ERROR change the look; a null type leaves the layout's own image, color
        // and background.
        if (type == ErrorType.INFO) {
            // Each branch sets the same three things (image, header text color and frame
            // background) from resources of the same kind.
            binding.ivErrorImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_tile_success));
            binding.tvErrorHeader.setTextColor(ContextCompat.getColor(getContext(), R.color.info_text));
            binding.clErrorLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_info_frame));
        } else if (type == ErrorType.ERROR) {
            binding.ivErrorImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_tile_error));
            binding.tvErrorHeader.setTextColor(ContextCompat.getColor(getContext(), R.color.error_red));
            binding.clErrorLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_error_frame));
        }
    }

    public interface PendingTransactionErrorListener {
        void onPrimaryAction();
        void onApprovedAcknowledged();
    }

    /**
     * Selects the styling in applyTypeStyle and travels in the arguments Bundle as a Serializable.
     */
    public enum ErrorType {
        INFO,
        ERROR
    }
}
