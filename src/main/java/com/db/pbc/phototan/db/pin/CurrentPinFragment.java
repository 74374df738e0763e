package com.db.pbc.phototan.db.pin;

import com.db.pbc.phototan.nb.R;

/**
 * The {@link androidx.fragment.app.Fragment} that asks the user for his current PIN when changing the PIN.
 */
public class CurrentPinFragment extends ChangePinFragment {

    public static CurrentPinFragment newInstance() {
        return new CurrentPinFragment();
    }

    /**
     * There is no getLayoutId override, so this step keeps the base fragment_pin_check layout.
     */
    @Override
    protected int getTitleId() {
        return R.string.change_pin_current_header;
    }

    @Override
    protected int getSubtitleId() {
        return R.string.pin_forgot_footer;
    }

    /**
     * This needs a host that implements PinAuthListener, because authListener stays null
     * otherwise.
     */
    @Override
    protected void onSubtitleClick() {
        authListener.onForgotPin();
    }
}
