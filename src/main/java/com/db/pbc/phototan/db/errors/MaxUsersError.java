/*
 * Error for reaching the user limit; the message and the important-notice title come from the
 * application's string resources when read.
 */
package com.db.pbc.phototan.db.errors;

import com.db.pbc.phototan.db.Application;
import com.db.pbc.phototan.nb.R;

public class MaxUsersError extends LocalizedError {

    @Override
    public String getErrorMessage() {
        return Application.getInstance().getString(R.string.error_info_max_users);
    }

    @Override
    public String getTitle() {
        return Application.getInstance().getString(R.string.error_header_important_notice);
    }
}
