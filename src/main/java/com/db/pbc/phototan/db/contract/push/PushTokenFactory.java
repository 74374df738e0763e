package com.db.pbc.phototan.db.contract.push;

import android.content.Context;

import com.db.pbc.phototan.db.push.registration.PushTokenProvider;

import io.reactivex.Single;

public class PushTokenFactory {

    public interface PushTokenSource {

        Single<String> getPushToken();
    }

    /**
     * Push tokens come from a new PushTokenProvider per call.
     */
    public static PushTokenSource create(Context context) {
        return new PushTokenProvider(context);
    }
}
