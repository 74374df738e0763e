/*
 * Base for the PIN change screens that hides the header buttons, leaves the action bar alone and
 * shows the change-PIN header text.
 */
package com.db.pbc.phototan.db.pin;

import com.db.pbc.phototan.nb.R;

/**
 * The abstract {@link androidx.fragment.app.Fragment} for PIN change flow.
 */
public abstract class ChangePinFragment extends BasePinFragment {

    @Override
    public boolean hasHeaderButtons() {
        return false;
    }

    @Override
    protected boolean shouldManageUpButton() {
        return false;
    }

    @Override
    protected int getHeaderTextId() {
        return R.string.change_pin_header;
    }
}
