package com.db.pbc.phototan.db.push.registration;

import com.cyvevex.digipass.sdk.utils.notification.client.error.a_2;
import com.cyvevex.digipass.sdk.utils.notification.client.b_2;

import f.a.o;

/**
 * Bridges the registration listener to an emitter. The token and any registration error both go to
 * the same emitter.
 */
class RegistrationCallback implements b_2.a_2 {
    final PushTokenProvider owner;
    final o emitter;

    RegistrationCallback(PushTokenProvider owner, o emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public void a(a_2 exception) {
        emitter.a(exception);
    }

    @Override
    public void a(final String token) {
        emitter.a(token);
    }

}
