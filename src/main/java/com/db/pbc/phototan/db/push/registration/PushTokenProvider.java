package com.db.pbc.phototan.db.push.registration;

import android.content.Context;

import com.db.pbc.phototan.db.contract.push.SessionFactory;
import com.cyvevex.digipass.sdk.utils.notification.client.TokenFetcher;

import io.reactivex.Single;

public class PushTokenProvider implements SessionFactory.SessionProvider {

    private final Context context;

    public PushTokenProvider(Context context) {
        this.context = context;
    }

    @Override
    public Single<String> getPushToken() {
        // The token emitted is the push token handed to RegistrationCallback. Registration failures
        // reach the subscriber through the same emitter.
        return Single.create(emitter -> TokenFetcher.fetchToken(context, new RegistrationCallback(this, emitter)));
    }

}
