package com.db.pbc.phototan.db.contract.push;

import android.content.Context;

import com.db.pbc.phototan.db.push.registration.PushTokenProvider;

import f.a.n;

public class SessionFactory {

    public interface SessionProvider {

        n<String> getSessionId();
    }

    /**
     * Session IDs come from a new PushTokenProvider per call.
     */
    public static SessionProvider create(Context context) {
        return new PushTokenProvider(context);
    }
}
