package com.db.pbc.phototan.db.pin;

import com.db.pbc.phototan.nb.R;

/**
 * The {@link androidx.fragment.app.Fragment} that allows user to set up his new PIN when changing the PIN.
 */
public class NewPinFragment extends ChangePinFragment {

    public static NewPinFragment newInstance() {
        return new NewPinFragment();
    }

    /**
     * This layout is shared with ConfirmNewPinFragment, while CurrentPinFragment keeps the base
     * check layout.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pin_change;
    }

    @Override
    protected int getTitleId() {
        return R.string.change_pin_personal_header;
    }

    /**
     * This reuses the SetPinFragment body text for the new PIN entry.
     */
    @Override
    protected int getSubtitleId() {
        return R.string.set_pin_body;
    }
}
