/*
 * Error whose message is the error_info_app2app_fail string and whose code is "000", the same code
 * GeneralError returns.
 */
package com.db.pbc.phototan.db.error;

import com.db.pbc.phototan.db.Application;
import com.db.pbc.phototan.nb.R;

public class App2AppFailError extends BaseError {
    @Override
    public String getErrorMessage() {
        return Application.getInstance().getString(R.string.error_info_app2app_fail);
    }

    @Override
    public String getCode() {
        return "000";
    }
}
