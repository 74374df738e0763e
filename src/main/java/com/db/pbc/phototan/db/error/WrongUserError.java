/*
 * Error with the error_info_wrong_user message and code "002", the same code AppNotActivatedError
 * returns.
 */
package com.db.pbc.phototan.db.error;

import com.db.pbc.phototan.db.Application;
import com.db.pbc.phototan.nb.R;

public class WrongUserError extends BaseError {
    @Override
    public String getErrorMessage() {
        return Application.getInstance().getString(R.string.error_info_wrong_user);
    }

    @Override
    public String getCode() {
        return "002";
    }
}
