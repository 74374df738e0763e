/*
 * Logs an error and reports it to AppDynamics, first replacing a DPAPPSFrameworkException that has
 * a cause with a FormattedException built from that cause.
 */
package com.db.pbc.phototan.db.utils;

import com.db.pbc.phototan.db.errors.FormattedException;

import timber.log.Timber;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;

/**
 * Helper class used to report errors to AppDynamics.
 */
public final class ErrorReporter {

    public static void reportError(Throwable throwable) {
        Throwable unwrapped = unwrapError(throwable);
        // The log text uses the original throwable's message, while the unwrapped throwable is the
        // one attached and reported.
        Timber.e(unwrapped, "Error reported to AppDynamics: %s", throwable.getMessage());
        com.appdynamics.eumagent.runtime.Instrumentation.reportError(unwrapped, 1);
    }

    private static Throwable unwrapError(Throwable throwable) {
        if (throwable instanceof DPAPPSFrameworkException && throwable.getCause() != null) {
            // The code stays 0 unless the cause is a StorageException or a BindingException, whose
            // own error code is used; the original exception is kept as the FormattedException's
            // third argument.
            int code = 0;
            Throwable cause = throwable.getCause();
            if (cause instanceof app.secure.storage.StorageException) {
                code = ((app.secure.storage.StorageException) cause).getCode();
            } else if (cause instanceof devicebinding.sdk.core.internal.binding.impl.BindingException) {
                code = ((devicebinding.sdk.core.internal.binding.impl.BindingException) cause).getErrorCode();
            }
            return new FormattedException(cause.toString(), code, throwable);
        }
        return throwable;
    }
}
