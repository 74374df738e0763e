/*
 * Error for a denied phone permission, giving its message and important-notice title from the
 * application's string resources on demand.
 */
package com.db.pbc.phototan.db.errors;

import com.db.pbc.phototan.db.Application;
import com.db.pbc.phototan.nb.R;

public class PhonePermissionError extends LocalizedError {

    @Override
    public String getErrorMessage() {
        return Application.getInstance().getString(R.string.error_phone_permission_denied);
    }

    @Override
    public String getTitle() {
        return Application.getInstance().getString(R.string.error_header_important_notice);
    }
}
