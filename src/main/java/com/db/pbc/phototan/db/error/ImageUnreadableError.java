/*
 * Error with the error_info_image_unreadable message and code "001", which WrongMessageTypeError
 * also returns, so the code alone cannot tell the two apart.
 */
package com.db.pbc.phototan.db.error;

import com.db.pbc.phototan.db.Application;
import com.db.pbc.phototan.nb.R;

public class ImageUnreadableError extends BaseError {
    @Override
    public String getErrorMessage() {
        return Application.getInstance().getString(R.string.error_info_image_unreadable);
    }

    @Override
    public String getCode() {
        return "001";
    }
}
