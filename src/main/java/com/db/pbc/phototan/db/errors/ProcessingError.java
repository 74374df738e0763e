package com.db.pbc.phototan.db.errors;

import com.db.pbc.phototan.db.Application;
import com.db.pbc.phototan.nb.R;

/**
 * A scanned code that could not be read, was of a type the scan screen does not handle, or could
 * not be turned into an approval request.
 */
public class ProcessingError extends LocalizedError {

    @Override
    public String getErrorMessage() {
        return Application.getInstance().getString(R.string.error_info_image_unreadable);
    }

    @Override
    public String getTitle() {
        return Application.getInstance().getString(R.string.error_info_general);
    }
}
