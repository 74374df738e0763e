/*
 * Supplies the SDK-backed Authenticator: create wraps the given Context in a new SdkInitializer,
 * which callers use to test enablement and to reset through SDK calls.
 */
package com.db.pbc.phototan.db.contract;

import android.content.Context;

import com.db.pbc.phototan.db.sdk.SdkInitializer;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;

public class AuthenticationFactory {

    public static final int ERROR_FAILED_TO_START = 0;

    public interface Authenticator {

        boolean isEnabled();

        void reset() throws DPAPPSFrameworkException;
    }

    public static Authenticator create(Context context) {
        return new SdkInitializer(context);
    }
}
