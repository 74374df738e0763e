/*
 * Receives the result of the instance-ID task that TokenFetcher.fetchToken starts. On each
 * completion it calls the callback exactly once: onSuccess with the token encoded by
 * PayloadBuilder, or onError with a code.
 */
package com.cyvevex.digipass.sdk.utils.notification.client;

import com.google.firebase.iid.InstanceIdResult;
import com.cyvevex.digipass.sdk.utils.notification.client.error.NotificationClientException;

import com.google.android.gms.tasks.Task;

final class TokenCompleteListener implements com.google.android.gms.tasks.OnCompleteListener<InstanceIdResult> {

    final TokenFetcher.TokenCallback callback;


    TokenCompleteListener(TokenFetcher.TokenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete(Task<InstanceIdResult> task) {
        // An unsuccessful task reports -5460.
        if (task.isSuccessful()) { // Token retrieved successfully
            String token = null;
            // Retrieve the token
            try {
                // A NullPointerException from getResult() or getToken() is reported as -5461.
                token = task.getResult().getToken();
            } catch (NullPointerException e) {
                this.callback.onError(new NotificationClientException(-5461));
                return;
            }

            // Encode the token as a payload
            PayloadBuilder builder = new PayloadBuilder();
            builder.setPayload(token);

            try {
                // The encoded form is "01", "00000101", then "02" and the UTF-8 byte length in
                // four hex digits, then the token's hex; a two-byte token starts
                // "0100000101020002". On failure, for example an empty token giving -5453, onError
                // gets a new exception carrying only the error code.
                String encodedToken = builder.encode();
                this.callback.onSuccess(encodedToken);
            } catch (NotificationClientException e) {
                // Encoding the payload failed
                this.callback.onError(new NotificationClientException(e.getErrorCode()));
            }

        } else {
            // No token retrieved!
            this.callback.onError(new NotificationClientException(-5460));
        }
    }
}
