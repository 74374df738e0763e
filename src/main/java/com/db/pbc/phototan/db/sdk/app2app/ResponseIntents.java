package com.db.pbc.phototan.db.sdk.app2app;

import android.content.Context;
import android.content.Intent;

/**
 * The answers to a payment request. Each carries the outcome in {@link #EXTRA_RESULT} and is
 * addressed to the caller's package when the request named one. A null request (already answered
 * or cleared) still gives an intent, without the request's details.
 */
public final class ResponseIntents {

    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_TAN = "tan";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_ERROR_MESSAGE = "errorMessage";

    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_CANCEL = "cancel";
    public static final String RESULT_ERROR = "error";

    private ResponseIntents() {
    }

    public static Intent buildSuccessIntent(Context context, PaymentRequestIntent request) {
        Intent intent = build(context, request, RESULT_SUCCESS);
        if (request != null && request.getTransaction() != null) {
            intent.putExtra(EXTRA_TAN, request.getTransaction().getSignature());
        }
        return intent;
    }

    public static Intent buildCancelIntent(Context context, PaymentRequestIntent request) {
        return build(context, request, RESULT_CANCEL);
    }

    public static Intent buildErrorIntent(Context context, PaymentRequestIntent request) {
        Intent intent = build(context, request, RESULT_ERROR);
        if (request != null && request.getError() != null) {
            intent.putExtra(EXTRA_ERROR_CODE, request.getError().getCode());
            intent.putExtra(EXTRA_ERROR_MESSAGE, request.getError().getErrorMessage());
        }
        return intent;
    }

    private static Intent build(Context context, PaymentRequestIntent request, String result) {
        Intent intent = new Intent(context.getPackageName() + ".RESULT");
        if (request != null && request.getCallerPackage() != null) {
            intent.setPackage(request.getCallerPackage());
        }
        intent.putExtra(EXTRA_RESULT, result);
        return intent;
    }
}
