package com.db.pbc.phototan.db.contract.push;

import android.content.Context;

import com.db.pbc.phototan.db.push.registration.PushTokenProvider;

import io.reactivex.Single;

public class SessionFactory {

    public interface SessionProvider {

        Single<String> getPushToken();
    }

    /**
     * Push tokens come from a new PushTokenProvider per call.
     */
    public static SessionProvider create(Context context) {
        return new PushTokenProvider(context);
    }
}
