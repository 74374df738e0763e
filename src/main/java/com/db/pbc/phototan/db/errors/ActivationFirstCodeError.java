/*
 * Error for a failed first activation code, with the message and the general title both read from
 * the app's string resources at call time.
 */
package com.db.pbc.phototan.db.errors;

import com.db.pbc.phototan.db.Application;
import com.db.pbc.phototan.nb.R;

public class ActivationFirstCodeError extends LocalizedError {

    @Override
    public String getErrorMessage() {
        return Application.getInstance().getString(R.string.error_info_activation_first_code_error);
    }

    @Override
    public String getTitle() {
        return Application.getInstance().getString(R.string.error_info_general);
    }
}
