/*
 * Abstract base for PIN entry screens, where each subclass supplies the layout, header, title and
 * subtitle resources and can override the click and header hooks. onAttach binds the host as the
 * required PinValueListener and the optional PinAuthListener, and may record and disable the
 * action bar's up button. onViewCreated finds the views, wires the clicks, restores the PIN saved
 * by onSaveInstanceState, and only then adds a watcher that reports each edit. onDetach writes the
 * recorded up-button state back and drops the value listener.
 */
package com.db.pbc.phototan.db.pin;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.db.pbc.phototan.db.utils.UiUtils;
import com.db.pbc.phototan.db.views.Header;
import com.db.pbc.phototan.nb.R;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

/**
 * The abstract {@link Fragment} that defines basic PIN flow operations and attributes.
 */
public abstract class BasePinFragment extends Fragment {

    /**
     * Bundle key that onSaveInstanceState writes and onViewCreated reads, so the typed PIN
     * survives recreation.
     */
    private static final String PIN_VALUE_KEY = "PIN_VALUE";

    /**
     * Set only when the host implements PinAuthListener; otherwise it stays null.
     */
    protected PinAuthListener authListener;

    /**
     * Required listener that gets every PIN edit and every back or cancel click; onAttach throws
     * if the host lacks it.
     */
    PinValueListener listener;

    /**
     * Starts as true and is only stored and returned through its getter and setter here.
     */
    private boolean canBeKeyboardShown = true;

    private Header headerPin;

    /**
     * Null until onViewCreated runs, so clearPin, focusPin, onSaveInstanceState and onResume rely
     * on the view existing; hideKeyboard checks for null itself.
     */
    private EditText etPin;

    private TextView tvTitle;

    private TextView tvSubtitle;

    private TextView tvCancel;

    /**
     * This is recorded in onAttach and written back in onDetach, but only while shouldManageUpButton is
     * true.
     */
    private boolean isUpButtonVisible;

    public boolean getCanBeKeyboardShown() {
        return canBeKeyboardShown;
    }

    /**
     * Method that clears PIN.
     */
    public void clearPin() {
        etPin.getText().clear();
    }

    /**
     * Method that focuses text field and shows IME.
     */
    public void focusPin() {
        // post runs the call later on the UI thread instead of at once, after the view has been
        // set up.
        etPin.post(() -> UiUtils.showKeyboard(etPin));
    }

    /**
     * When a subclass returns false, onAttach and onDetach leave the action bar untouched.
     */
    protected boolean shouldManageUpButton() { return true; }

    /**
     * When true, setupViews shows the header buttons and routes the left one to onBackClicked.
     */
    public boolean hasHeaderButtons() { return false; }

    protected int getLayoutId() {
        return R.layout.fragment_pin_check;
    }

    protected int getHeaderTextId() {
        return R.string.general_pin;
    }

    /**
     * String resource id that setupViews places in the title view.
     */
    protected abstract int getTitleId();

    /**
     * String resource id that setupViews places in the subtitle view.
     */
    protected abstract int getSubtitleId();

    /**
     * Method called when cancel button was clicked.
     * @see PinValueListener#onBackClicked()
     */
    private void onCancelClicked() {
        listener.onBackClicked();
    }

    /**
     * Method called when subtitle text was clicked.
     * @see PinAuthListener#onForgotPin()
     */
    protected void onSubtitleClick(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Records the up-button state before disabling it, so onDetach can write back what was
        // there. This happens only for AppCompatActivity hosts and when the subclass allows it.
        if (context instanceof AppCompatActivity && shouldManageUpButton()) {
            this.isUpButtonVisible = UiUtils.hasHomeAsUp(getActivity());
            UiUtils.disableActionBar(getActivity());
        }
        // PinAuthListener is optional, but PinValueListener is mandatory, so a host without it
        // makes attach fail with an exception.
        if (context instanceof PinAuthListener) authListener = (PinAuthListener) context;
        if (context instanceof PinValueListener) {
            listener = (PinValueListener) context;
        } else {
            throw new IllegalStateException("Activity need to implement OnPinValueChangedListener");
        }
    }

    @Override
    public void onViewCreated(View parentView, Bundle savedInstanceState) {
        super.onViewCreated(parentView, savedInstanceState);
        etPin = parentView.findViewById(R.id.et_pin);
        tvTitle = parentView.findViewById(R.id.tv_title);
        tvSubtitle = parentView.findViewById(R.id.tv_subtitle);
        tvCancel = parentView.findViewById(R.id.tv_cancel);
        headerPin = parentView.findViewById(R.id.header_pin);
        // On first creation this is null, and setPinText then leaves the field empty.
        String pinText = savedInstanceState != null ? savedInstanceState.getString(PIN_VALUE_KEY) : null;
        // Views are wired before the text is restored, so the restored value reaches the field
        // after all click handlers exist.
        setupViews();
        setPinText(pinText);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PIN_VALUE_KEY, etPin.getText().toString());
    }

    @Override
    public void onDetach() {
        // Writes back the up-button state recorded in onAttach, using the same condition that
        // guarded the recording.
        if (shouldManageUpButton()) {
            UiUtils.setActionBarEnabled(getActivity(), isUpButtonVisible);
        }
        listener = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested through post, so it happens after the current UI work each time the
        // fragment resumes.
        etPin.post(etPin::requestFocus);
    }

    public void setCanBeKeyboardShown(boolean canBeKeyboardShown) {
        this.canBeKeyboardShown = canBeKeyboardShown;
    }

    private void setupViews() {
        if (hasHeaderButtons()) {
            headerPin.setButtonsVisible(true);
            headerPin.setLeftButtonListener(view -> listener.onBackClicked());
        }
        headerPin.setHeaderText(getString(getHeaderTextId()));
        tvTitle.setText(getTitleId());
        tvSubtitle.setText(getSubtitleId());
        InstrumentationCallbacks.setOnClickListenerCalled(tvSubtitle, view -> onSubtitleClick());
        InstrumentationCallbacks.setOnClickListenerCalled(tvCancel, view -> onCancelClicked());
    }

    public void hideKeyboard() {
        if (etPin != null) {
            UiUtils.hideKeyboard(etPin);
        }
    }

    private void setPinText(String pinText) {
        // The text is set before the watcher is added, so restoring a saved PIN does not send
        // onPinChanged.
        etPin.setText(pinText);
        // Moves the cursor to the end, so a restored "1234" leaves it at position 4.
        etPin.setSelection(etPin.length());
        etPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Sends the trimmed text, so " 12 " reaches the listener as "12".
                listener.onPinChanged(editable.toString().trim());
            }
        });
    }
}
