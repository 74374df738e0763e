/*
 * Error whose message is the error_info_app_not_activated string, with code "002", a code
 * WrongUserError also returns.
 */
package com.db.pbc.phototan.db.error;

import com.db.pbc.phototan.db.Application;
import com.db.pbc.phototan.nb.R;

public class AppNotActivatedError extends BaseError {
    @Override
    public String getErrorMessage() {
        return Application.getInstance().getString(R.string.error_info_app_not_activated);
    }

    @Override
    public String getCode() {
        return "002";
    }
}
