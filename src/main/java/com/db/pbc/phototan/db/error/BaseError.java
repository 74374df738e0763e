/*
 * Base for the error types in this package: every subclass gets the general error string as its
 * title and must supply a short code string along with its message.
 */
package com.db.pbc.phototan.db.error;

import com.db.pbc.phototan.db.Application;
import com.db.pbc.phototan.db.errors.LocalizedError;
import com.db.pbc.phototan.nb.R;

public abstract class BaseError extends LocalizedError {
    @Override
    public String getTitle() {
        return Application.getInstance().getString(R.string.error_info_general);
    }

    abstract public String getCode();
}
