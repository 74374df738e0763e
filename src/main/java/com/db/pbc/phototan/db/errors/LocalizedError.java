package com.db.pbc.phototan.db.errors;

/**
 * Unchecked error whose subclasses supply user-facing title and message text.
 */
public abstract class LocalizedError extends RuntimeException {

    public abstract String getErrorMessage();

    public abstract String getTitle();

    /**
     * The error screens read getMessage; it gives the localized message.
     */
    @Override
    public String getMessage() {
        return getErrorMessage();
    }
}
