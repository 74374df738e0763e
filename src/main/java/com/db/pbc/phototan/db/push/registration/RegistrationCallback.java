/*
 * Adapts the token fetcher's callback to an RxJava SingleEmitter: a fetched token ends the Single
 * with success, and a NotificationClientException ends it with that error.
 */
package com.db.pbc.phototan.db.push.registration;

import com.cyvevex.digipass.sdk.utils.notification.client.error.NotificationClientException;
import com.cyvevex.digipass.sdk.utils.notification.client.TokenFetcher;

import io.reactivex.SingleEmitter;

class RegistrationCallback implements TokenFetcher.TokenCallback {
    final PushTokenProvider owner;
    /**
     * A Single settles only once, so only the first of these calls reaches the subscriber.
     */
    final SingleEmitter emitter;

    RegistrationCallback(PushTokenProvider owner, SingleEmitter emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public void onError(NotificationClientException exception) {
        emitter.onError(exception);
    }

    @Override
    public void onSuccess(final String token) {
        emitter.onSuccess(token);
    }

}
