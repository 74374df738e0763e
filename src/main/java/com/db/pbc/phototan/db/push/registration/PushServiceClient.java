/*
 * Supplies PushClient with a fixed base address for the push service, so callers pass only a
 * Context.
 */
package com.db.pbc.phototan.db.push.registration;

import android.content.Context;

import com.db.pbc.phototan.db.push.PushClient;

public class PushServiceClient extends PushClient {
    public PushServiceClient(Context context) {
        super(context, "https://authorisationplatform.bank.example/auth/mfa-mobile-service/api/v2/");
    }
}
