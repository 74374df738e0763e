/*
 * Error for internal failures, with the message and the general title fetched from the
 * application's string resources when requested.
 */
package com.db.pbc.phototan.db.errors;

import com.db.pbc.phototan.db.Application;
import com.db.pbc.phototan.nb.R;

public class InternalError extends LocalizedError {

    @Override
    public String getErrorMessage() {
        return Application.getInstance().getString(R.string.error_info_internal);
    }

    @Override
    public String getTitle() {
        return Application.getInstance().getString(R.string.error_info_general);
    }
}
