/*
 * Confirmation step of first-time PIN setup. It reuses the setup layout, shows header buttons
 * whose left one reports onBackClicked, and adds confirm texts.
 */
package com.db.pbc.phototan.db.pin;

import com.db.pbc.phototan.nb.R;

/**
 * The {@link androidx.fragment.app.Fragment} that confirms the PIN being set.
 */
public class ConfirmSetPinFragment extends BasePinFragment {

    public static ConfirmSetPinFragment newInstance() {
        return new ConfirmSetPinFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pin_set;
    }

    /**
     * true makes BasePinFragment show the header buttons and wire the left one to the back
     * callback.
     */
    @Override
    public boolean hasHeaderButtons() {
        return true;
    }

    @Override
    protected int getTitleId() {
        return R.string.set_pin_confirm;
    }

    @Override
    protected int getSubtitleId() {
        return R.string.set_pin_confirm_body;
    }
}
