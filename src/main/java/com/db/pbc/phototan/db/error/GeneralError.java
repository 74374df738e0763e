/*
 * Fallback error whose message and title both come from the error_info_general string, with code
 * "000".
 */
package com.db.pbc.phototan.db.error;

import com.db.pbc.phototan.db.Application;
import com.db.pbc.phototan.nb.R;

public class GeneralError extends BaseError {
    @Override
    public String getErrorMessage() {
        return Application.getInstance().getString(R.string.error_info_general);
    }

    @Override
    public String getCode() {
        return "000";
    }
}
