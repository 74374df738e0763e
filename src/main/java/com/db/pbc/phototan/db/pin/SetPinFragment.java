package com.db.pbc.phototan.db.pin;

import com.db.pbc.phototan.nb.R;

/**
 * The {@link androidx.fragment.app.Fragment} that allows user to set up his PIN.
 */
public class SetPinFragment extends BasePinFragment {

    public static SetPinFragment newInstance() {
        return new SetPinFragment();
    }

    /**
     * This layout is shared with ConfirmSetPinFragment, and this step keeps the base up-button
     * handling.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pin_set;
    }

    @Override
    protected int getTitleId() {
        return R.string.set_pin_header;
    }

    @Override
    protected int getSubtitleId() {
        return R.string.set_pin_body;
    }
}
