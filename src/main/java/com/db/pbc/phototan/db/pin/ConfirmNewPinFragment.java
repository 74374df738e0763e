package com.db.pbc.phototan.db.pin;

import com.db.pbc.phototan.nb.R;

/**
 * The {@link androidx.fragment.app.Fragment} that confirms the new PIN when changing the PIN.
 */
public class ConfirmNewPinFragment extends ChangePinFragment {

    public static ConfirmNewPinFragment newInstance() {
        return new ConfirmNewPinFragment();
    }

    /**
     * This uses the same layout as NewPinFragment, so only the title and subtitle tell the two
     * steps apart.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pin_change;
    }

    @Override
    protected int getTitleId() {
        return R.string.set_pin_confirm;
    }

    /**
     * getSubtitleId is abstract and setupViews always sets it, so a resource is needed even here.
     */
    @Override
    protected int getSubtitleId() {
        return R.string.empty_string;
    }
}
