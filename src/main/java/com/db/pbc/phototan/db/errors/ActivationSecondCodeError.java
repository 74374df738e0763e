/*
 * Error for a failed second activation code; the message and the general title are looked up from
 * the application's string resources each time they are read.
 */
package com.db.pbc.phototan.db.errors;

import com.db.pbc.phototan.db.Application;
import com.db.pbc.phototan.nb.R;

public class ActivationSecondCodeError extends LocalizedError {

    @Override
    public String getErrorMessage() {
        return Application.getInstance().getString(R.string.error_info_activation_second_code_error);
    }

    @Override
    public String getTitle() {
        return Application.getInstance().getString(R.string.error_info_general);
    }
}
