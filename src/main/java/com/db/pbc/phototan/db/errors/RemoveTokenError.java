/*
 * Error for a problem removing a token; the message and the general title are resolved from the
 * application's string resources when read.
 */
package com.db.pbc.phototan.db.errors;

import com.db.pbc.phototan.db.Application;
import com.db.pbc.phototan.nb.R;

public class RemoveTokenError extends LocalizedError {

    @Override
    public String getErrorMessage() {
        return Application.getInstance().getString(R.string.error_remove_token_issue);
    }

    @Override
    public String getTitle() {
        return Application.getInstance().getString(R.string.error_info_general);
    }
}
