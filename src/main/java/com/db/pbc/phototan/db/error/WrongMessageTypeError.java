/*
 * Error with the error_info_wrong_message_type message and code "001", which it shares with
 * ImageUnreadableError, so callers need the type or message to tell them apart.
 */
package com.db.pbc.phototan.db.error;

import com.db.pbc.phototan.db.Application;
import com.db.pbc.phototan.nb.R;

public class WrongMessageTypeError extends BaseError {
    @Override
    public String getErrorMessage() {
        return Application.getInstance().getString(R.string.error_info_wrong_message_type);
    }

    @Override
    public String getCode() {
        return "001";
    }
}
