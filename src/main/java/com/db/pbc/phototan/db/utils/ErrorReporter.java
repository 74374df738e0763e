package com.db.pbc.phototan.db.utils;

import com.db.pbc.phototan.db.errors.FormattedException;

import l.a.b_2;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;

/**
 * Helper class used to report errors to AppDynamics.
 */
public final class ErrorReporter {

    public static void reportError(Throwable throwable) {
        // The report uses the unwrapped error, while the log line keeps the original's message.
        Throwable unwrapped = unwrapError(throwable);
        b_2.b(unwrapped, "Error reported to AppDynamics: %s", throwable.getMessage());
        d.a.a.a.m.a(unwrapped, 1);
    }

    private static Throwable unwrapError(Throwable throwable) {
        // Only framework exceptions that have a cause are wrapped; all others pass through
        // unchanged.
        if (throwable instanceof DPAPPSFrameworkException && throwable.getCause() != null) {
            // Stays 0 when the cause is neither of the two known types.
            int code = 0;
            Throwable cause = throwable.getCause();
            if (cause instanceof d.f.a.a.c.d.b_2) {
                code = ((d.f.a.a.c.d.b_2) cause).a();
            } else if (cause instanceof d.f.a.a.c.b.b_2) {
                code = ((d.f.a.a.c.b.b_2) cause).a();
            }
            return new FormattedException(cause.toString(), code, throwable);
        }
        return throwable;
    }
}
