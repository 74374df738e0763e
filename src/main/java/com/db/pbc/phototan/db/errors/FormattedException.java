/*
 * Checked exception that keeps its cause and appends the error code to its message.
 */
package com.db.pbc.phototan.db.errors;

import java.util.Locale;

public class FormattedException extends Exception {

    public FormattedException(String message, int errorCode, Throwable throwable) {
        super(formatMessage(message, errorCode), throwable);
    }

    private static String formatMessage(String message, int errorCode) {
        // For the message "Init failed" and code 5 this gives "Init failed (errorCode = 5)", with
        // the number formatted in the default locale.
        return String.format(Locale.getDefault(), "%s (errorCode = %d)", message, errorCode);
    }
}
