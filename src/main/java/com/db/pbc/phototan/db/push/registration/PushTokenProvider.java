package com.db.pbc.phototan.db.push.registration;

import android.content.Context;

import com.db.pbc.phototan.db.contract.push.SessionFactory;
import com.cyvevex.digipass.sdk.utils.notification.client.b_2;

import f.a.n;
import f.a.q;

public class PushTokenProvider implements SessionFactory.SessionProvider {

    private final Context context;

    public PushTokenProvider(Context context) {
        this.context = context;
    }

    @Override
    public n<String> getSessionId() {
        // The session id is the push token handed to RegistrationCallback. Registration failures
        // reach the subscriber through the same emitter.
        return n.a((q<String>) emitter -> b_2.a(context, new RegistrationCallback(this, emitter)));
    }

}
