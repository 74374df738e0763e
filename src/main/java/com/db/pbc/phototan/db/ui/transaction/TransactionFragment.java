/*
 * Shows a transaction for the user to approve, built at runtime from an ApprovalRequest and a
 * TransactionSource passed as arguments. Android calls onAttach, then onCreate (which reads both
 * arguments), then onCreateView, so the source is known before the header, detail tables and
 * footer are set up. The source picks header text, footer layout, info text, approve label and
 * whether the signature code is shown. Each value pair becomes a styled table row: a "title" key
 * gives a two-column title row, and other pairs get two equal-width cells with alternating
 * backgrounds. Approve and cancel actions go to the host activity through TransactionListener.
 */
package com.db.pbc.phototan.db.ui.transaction;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.db.pbc.phototan.db.model.ApprovalRequest;
import com.db.pbc.phototan.db.model.TextStyle;
import com.db.pbc.phototan.db.views.Header;
import com.db.pbc.phototan.db.views.ProgressButton;
import com.db.pbc.phototan.nb.R;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

public class TransactionFragment extends Fragment {

    /**
     * Argument keys under which newInstance stores the serializable request and source for
     * onCreate to read back.
     */
    private static final String ARG_TRANSACTION = "ARG_TRANSACTION";
    private static final String ARG_SOURCE = "ARG_SOURCE";

    /**
     * Set from the arguments by onCreate(). A null source takes every non-NOTIFICATION, non-SCAN branch
     * below.
     */
    private TransactionSource transactionSource = null;
    /**
     * Read from the arguments in onCreate; onCreateView reads its values at once, so a fragment
     * made without newInstance arguments keeps null here.
     */
    private ApprovalRequest transaction = null;

    /**
     * Host activity, checked in onAttach and cleared in onDetach; the button handlers call it
     * directly.
     */
    private TransactionListener onTransactionInteractionListener;
    /**
     * Paddings are loaded in setupTransactionDetails before any cell is built; createCell reads
     * them, and every cell it builds comes from addDataRows in that same block.
     */
    private int verticalPaddingPx;
    private int horizontalPaddingPx;

    public enum TransactionSource {
        APP_TO_APP,
        SCAN,
        NOTIFICATION
    }

    public static TransactionFragment newInstance(final ApprovalRequest transaction, final TransactionSource source) {

        final TransactionFragment fragment = new TransactionFragment();
        final Bundle args = new Bundle();

        // Both values are stored as Serializable, so the request and a possibly null source come
        // back after the fragment is recreated.
        args.putSerializable(ARG_TRANSACTION, transaction);
        args.putSerializable(ARG_SOURCE, source);
        fragment.setArguments(args);

        return fragment;
    }

    public TransactionFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // The header, details and footer are set up in this order, and all three read
        // transactionSource, which onCreate has already set.
        final View view = inflater.inflate(R.layout.fragment_transaction, container, false);

        this.setupHeaderText(view);
        this.setupTransactionDetails(view);
        this.setupFooter(view);

        return view;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The host must implement TransactionListener, otherwise attaching fails at once.
        if (!(context instanceof TransactionListener)) {
            throw new IllegalStateException("Activity must implement OnTransactionInteractionListener");
        }
        this.onTransactionInteractionListener = (TransactionListener) context;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.transaction = (ApprovalRequest) getArguments().getSerializable(ARG_TRANSACTION);
            this.transactionSource = (TransactionSource) getArguments().getSerializable(ARG_SOURCE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.onTransactionInteractionListener = null;
    }

    private void setupHeaderText(final View view) {
        Header header = view.findViewById(R.id.transaction_header);
        // Only NOTIFICATION gets the pending-transactions title; SCAN, APP_TO_APP and a null
        // source all get the plain transaction title.
        header.setHeaderTextResource(transactionSource == TransactionSource.NOTIFICATION ?
                R.string.general_push_pending_transactions :
                R.string.general_transaction);
    }

    private void setupTransactionDetails(final View view) {
        // With no values, the top and bottom texts, the signature rows and the data table are all
        // skipped and the paddings stay 0.
        if (!this.transaction.getValues().isEmpty()) {
            this.verticalPaddingPx = getResources()
                    .getDimensionPixelSize(R.dimen.transaction_text_vertical_padding);
            this.horizontalPaddingPx = getResources()
                    .getDimensionPixelSize(R.dimen.transaction_text_horizontal_padding);

            this.setTextById(view, R.id.transaction_top_text, R.string.transaction_header);
            this.addSignatureRows(view);
            // The bottom info text is the scan text only for SCAN; any other source, including
            // null, gets the order-data text.
            this.setTextById(view,
                    R.id.transaction_bottom_text,
                    this.transactionSource == TransactionSource.SCAN ?
                            R.string.transaction_info :
                            R.string.transaction_order_data_info);

            this.addDataRows(view);
        }
    }

    private void setupFooter(final View view) {
        ViewStub viewStub = view.findViewById(R.id.transaction_footer);
        // The footer stub is inflated once into either the online footer for NOTIFICATION or the
        // plain footer; both layouts must contain the bt_approve and bt_decline ids that
        // setupButtons looks up.
        viewStub.setLayoutResource(transactionSource == TransactionSource.NOTIFICATION ?
                R.layout.view_transaction_online_footer :
                R.layout.view_footer);
        View viewFooter = viewStub.inflate();
        this.setupButtons(viewFooter);
    }

    /**
     * Adds signatures header and code rows if needed.
     *
     * @param view transaction fragment view.
     */
    private void addSignatureRows(final View view) {

        // The photoTAN header and code rows are added only when the request carries a signature
        // and did not come from a notification.
        if (transaction.getSignature() != null && transactionSource != TransactionSource.NOTIFICATION) {
            TableLayout signatureTableLayout = view.findViewById(R.id.transaction_signature_table);
            String headerText = getResources().getString(R.string.general_phototan);

            signatureTableLayout.addView(createHeaderRow(view.getContext(), headerText));
            signatureTableLayout.addView(createCodeRow(view.getContext(), transaction.getSignature()));
        }

    }

    private void addDataRows(final View view) {

        final TableLayout table = view.findViewById(R.id.transaction_data_table);

        boolean hasTitle = false;
        for (int i = 0; i < transaction.getValues().size(); i++) {
            final TextStyle keyTextStyle = transaction.getValues().get(i).getKey();
            final TextStyle valueTextStyle = transaction.getValues().get(i).getValue();

            // A pair whose key text is exactly "title" becomes a title row that shows only its
            // value; the key text must be non-null.
            if (keyTextStyle.getText().equals("title")) {
                hasTitle = true;
                final TableRow titleRow = createTitleRow(view.getContext(), valueTextStyle);
                table.addView(titleRow);
            }
            else {
                final TableRow tableRow = createKeyValueRow(view.getContext(), keyTextStyle, valueTextStyle);
                // Uses the list index, so title rows still count towards the alternation. For
                // [title, a, b, c] the indexes 1 and 3 are dark and 2 is light. Without a title,
                // [a, b, c] gives dark, dark, light, because index 0 is also dark when no title
                // has been seen.
                if ((i % 2 == 1) || ((i == 0) && !hasTitle)) {
                    tableRow.setBackgroundResource(R.drawable.table_seperator_dark);
                }
                else {
                    tableRow.setBackgroundResource(R.drawable.table_seperator);
                }
                table.addView(tableRow);
            }
        }

    }

    /**
     * Set the text of a TextView defined by its id with a text from the app's resources.
     *
     * @param view       The View where the TextView is defined.
     * @param id         The id of the TextView.
     * @param stringResId The id of the String to show on the TextView.
     */
    private void setTextById(final View view, final int id, final int stringResId) {
        TextView textView = view.findViewById(id);
        // The target TextView is made visible here, so the layout can keep it hidden until a text
        // is set.
        textView.setVisibility(View.VISIBLE);
        textView.setText(stringResId);
    }

    private void setupButtons(final View view) {
        ProgressButton approveButton = view.findViewById(R.id.bt_approve);
        AppCompatButton cancelButton = view.findViewById(R.id.bt_decline);

        // Both buttons are made visible here so that either footer layout can start with them
        // hidden.
        cancelButton.setVisibility(View.VISIBLE);
        approveButton.setVisibility(View.VISIBLE);

        InstrumentationCallbacks.setOnClickListenerCalled(cancelButton, button -> onCancelClicked());
        cancelButton.setText(R.string.general_cancel);

        // The button shows its progress state before the host is told, so the host may keep it
        // spinning while it processes the approval.
        InstrumentationCallbacks.setOnClickListenerCalled(approveButton, (button) -> {
            approveButton.showProgress();
            onTransactionInteractionListener.onTransactionApproved();
        });

        // A server-supplied approval text overrides the default label, but for SCAN the button
        // always reads done.
        String approveText = transaction.getApprovalText() == null ?
                getString(R.string.general_approve) :
                transaction.getApprovalText();

        approveButton.setText(transactionSource == TransactionSource.SCAN ?
                getString(R.string.general_done) : approveText);
    }

    /**
     * Handle the user tapped the cancel button.
     */
    private void onCancelClicked() {

        // SCAN and APP_TO_APP count as complete on cancel; NOTIFICATION and a null source report a
        // cancellation instead.
        final boolean isCompleted = transactionSource == TransactionSource.SCAN ||
                transactionSource == TransactionSource.APP_TO_APP;

        if (isCompleted) {
            onTransactionInteractionListener.onTransactionCompleted();
        }
        else {
            onTransactionInteractionListener.onTransactionCancelled();
        }
    }


    private AppCompatTextView createCell(Context context, TextStyle textStyle) {

        AppCompatTextView cell = new AppCompatTextView(context);

        // Turns off hyphenation on API 23 and above, where the call exists, so words wrap whole.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cell.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        }

        cell.setText(textStyle.getText());
        cell.setTextColor(textStyle.getColor());
        cell.setTextSize(textStyle.getTextSize());
        cell.setTypeface(null, textStyle.getTextOptions());

        // CENTER gets vertical padding only, and LEFT or RIGHT add horizontal padding on the
        // aligned side; any other alignment keeps the view's default padding.
        if (textStyle.getAlignment() == Gravity.CENTER) {
            cell.setPadding(0, this.verticalPaddingPx, 0, this.verticalPaddingPx);
        }
        else if (textStyle.getAlignment() == Gravity.LEFT) {
            cell.setPadding(this.horizontalPaddingPx, this.verticalPaddingPx, 0, this.verticalPaddingPx);
        }

        if (textStyle.getAlignment() == Gravity.RIGHT) {
            cell.setPadding(0, this.verticalPaddingPx, this.horizontalPaddingPx, this.verticalPaddingPx);
        }

        // The style's alignment value is also used directly as the text gravity.
        cell.setGravity(textStyle.getAlignment());

        return cell;
    }

    /**
     * Helper to create a row with two columns with the given style
     */
    private TableRow createKeyValueRow(Context context, TextStyle keyTextStyle, TextStyle valueTextStyle) {

        final TextView keyTextView = createCell(context, keyTextStyle);
        // The fixed signature text size replaces the size from the style, since it is set after
        // createCell.
        keyTextView.setTextSize(getResources().getInteger(R.integer.signature_text));

        final TextView valueTextView = createCell(context, valueTextStyle);
        valueTextView.setTextSize(getResources().getInteger(R.integer.signature_text));

        TableRow row = new TableRow(context);
        row.addView(keyTextView);
        row.addView(valueTextView);

        // The cast works only after addView, because the TableRow gives the child
        // TableRow.LayoutParams when it is added.
        TableRow.LayoutParams keyLayoutParams = (TableRow.LayoutParams) keyTextView.getLayoutParams();
        keyLayoutParams.span = 1;
        keyLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Width 0 with weight 1 on both cells splits the row width equally between key and value.
        keyLayoutParams.width = 0;
        keyLayoutParams.weight = 1;
        keyTextView.setLayoutParams(keyLayoutParams);

        TableRow.LayoutParams valueLayoutParams = (TableRow.LayoutParams) valueTextView.getLayoutParams();
        valueLayoutParams.span = 1;
        valueLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        valueLayoutParams.width = 0;
        valueLayoutParams.weight = 1;
        valueTextView.setLayoutParams(valueLayoutParams);

        row.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return row;
    }

    private TableRow createTitleRow(Context context, TextStyle textStyle) {

        final TextView titleTextView = createCell(context, textStyle);
        titleTextView.setTextSize(getResources().getInteger(R.integer.signature_text));

        TableRow tableRow = new TableRow(context);
        tableRow.addView(titleTextView);
        tableRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tableRow.setBackgroundResource(R.drawable.table_title);
        tableRow.setGravity(textStyle.getAlignment());

        // set layout params for cell
        TableRow.LayoutParams titleLayoutParams = (TableRow.LayoutParams) titleTextView.getLayoutParams();
        // A span of 2 lets the single title cell cover both columns of the key-value rows below.
        titleLayoutParams.span = 2;
        // LEFT gives weight 1 so the cell fills the row, and RIGHT gives weight 0 so the cell
        // keeps its own width and the row gravity can push it to the right.
        if (textStyle.getAlignment() == Gravity.LEFT) {
            titleLayoutParams.weight = 1;
        }
        if (textStyle.getAlignment() == Gravity.RIGHT) {
            titleLayoutParams.weight = 0;
        }
        titleTextView.setLayoutParams(titleLayoutParams);

        return tableRow;
    }

    private TableRow createCodeRow(Context context, String otp) {

        final int verticalPadding = getResources()
                .getDimensionPixelSize(R.dimen.transaction_signature_vertical_padding);

        TextView otpTextView = new TextView(context);
        // The signature code is shown as a single centred cell, with text size and vertical
        // padding taken from resources.
        otpTextView.setText(otp);
        otpTextView.setTextColor(ContextCompat.getColor(context, R.color.black));
        otpTextView.setTextSize(getResources().getInteger(R.integer.signature_otp_value));
        otpTextView.setPadding(0, verticalPadding, 0, verticalPadding);
        otpTextView.setGravity(Gravity.CENTER);

        TableRow row = new TableRow(context);
        row.addView(otpTextView);
        row.setGravity(Gravity.CENTER_HORIZONTAL);
        row.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setBackgroundResource(R.drawable.background_code_value);
        return row;
    }

    private TableRow createHeaderRow(final Context context, final String phototanName) {

        // Same vertical padding as the code row, so the header and code blocks line up as one
        // unit.
        final int verticalPadding = getResources()
                .getDimensionPixelSize(R.dimen.transaction_signature_vertical_padding);

        final TextView textView = new TextView(context);
        // The caller passes the photoTAN name string from resources as the header text.
        textView.setText(phototanName);
        textView.setTextColor(ContextCompat.getColor(context, R.color.signature_title));
        textView.setTextSize(getResources().getInteger(R.integer.signature_title));
        textView.setPadding(0, verticalPadding, 0, verticalPadding);
        textView.setGravity(Gravity.CENTER);

        final TableRow row = new TableRow(context);
        row.addView(textView);
        row.setGravity(Gravity.CENTER_HORIZONTAL);
        row.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setBackgroundResource(R.drawable.background_code_header);
        return row;
    }

}
