/*
 * Shows one of two activation description texts, chosen by a flag passed at creation, with a
 * Cancel/Next footer whose clicks are forwarded to the host activity. newInstance stores the flag
 * in the arguments, onAttach takes the host as listener, onCreate reads the flag back, and
 * onCreateView then binds the texts, header and footer; this relies on the platform calling
 * onAttach and onCreate before onCreateView. The host reference is dropped again in onDetach.
 */
package com.db.pbc.phototan.db.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.db.pbc.phototan.db.views.Footer;
import com.db.pbc.phototan.db.views.Header;
import com.db.pbc.phototan.nb.R;

public class ActivationDescriptionFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the flag and onCreate reads it back.
     */
    private static final String SECOND_STEP_KEY = "SECOND_STEP";
    /**
     * Defaults to false and keeps that value when the fragment has no arguments, for example if it
     * was built without newInstance.
     */
    private boolean isSecondStep;

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private ActivationDescriptionListener fragmentListener;

    /**
     * Listener used to communicate with the host Activity.
     */
    public interface ActivationDescriptionListener {

        void onDescriptionCancelled();

        void onNext();
    }

    /**
     * Creates a new {@code ActivationDescriptionFragment} instance.
     *
     * @return the newly created fragment
     */
    public static ActivationDescriptionFragment newInstance(boolean isSecondStep) {
        // Passing the flag through arguments rather than a field keeps it when the system
        // recreates the fragment, since arguments are restored with it.
        ActivationDescriptionFragment fragment = new ActivationDescriptionFragment();
        Bundle arguments = new Bundle();
        // The flag is stored as a boxed Boolean in the arguments bundle. onCreate casts it back when
        // the arguments are present.
        arguments.putSerializable(SECOND_STEP_KEY, isSecondStep);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activation_description,
                container, false);

        bindDescription(view);
        bindHeader(view);
        bindFooter(view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails here at attach time rather than later
        // on a button click.
        if (context instanceof ActivationDescriptionListener) {
            fragmentListener = (ActivationDescriptionListener) context;
        } else {
            throw new IllegalStateException(
                    "Activity must implement ActivationDescriptionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The cast unboxes the stored Boolean; for a fragment made by newInstance the key is
            // present.
            isSecondStep = (boolean) getArguments().getSerializable(SECOND_STEP_KEY);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        fragmentListener = null;
    }

    private void bindDescription(View view) {
        TextView descriptionHeaderTextView = view
                .findViewById(R.id.tv_description_title);
        TextView descriptionTextView = view
                .findViewById(R.id.tv_device_code_content);

        // With the flag set, the start header and message are shown; otherwise the continue pair
        // is shown, so newInstance(false) displays activation_continue_header.
        if (isSecondStep) {
            descriptionHeaderTextView.setText(R.string.activation_start_header);
            descriptionTextView.setText(R.string.activation_start_message);
        } else {
            descriptionHeaderTextView
                    .setText(R.string.activation_continue_header);
            descriptionTextView
                    .setText(R.string.activation_continue_message);
        }
    }

    private void bindFooter(final View view) {
        Footer footer = view
                .findViewById(R.id.footer_activation_description);
        // Both footer actions go straight to the listener taken from the context in onAttach.
        footer.setLeftAction(v -> this.fragmentListener.onDescriptionCancelled());
        footer.setLeftActionText(R.string.general_cancel);
        footer.setRightActionText(R.string.general_next);
        footer.setRightAction(v -> fragmentListener.onNext());

    }

    private void bindHeader(View view) {
        Header header = view
                .findViewById(R.id.header_activation_description);
        header.setHeaderTextResource(R.string.general_activation);
    }
}
