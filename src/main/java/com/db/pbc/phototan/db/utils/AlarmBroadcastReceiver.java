package com.db.pbc.phototan.db.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.db.pbc.phototan.db.contract.security.PasswordFactory;
import com.db.pbc.phototan.db.sdk.activation.ActivationStorage;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;

/**
 * Broadcast receiver that listens for a passed alarm actions.
 * For now there is one alarm for activation reset feature.
 *
 * as an example: {@link #ACTIVATION_RESET_ACTION} alarm set by {@link AlarmScheduler#scheduleActivationReset(Context, long)}
 * will be received by onReceive method
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTIVATION_RESET_ACTION = "com.db.pbc.phototan.db.intent.action.ACTIVATION_RESET_ACTION";


    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with no action, or with any other action, are ignored.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(ACTIVATION_RESET_ACTION)) {
                try {
                    // The reset runs before storage is cleared. If it throws, the storage is left
                    // as it was and the error is only reported.
                    PasswordFactory.create().reset();
                    ActivationStorage.getInstance().clear();
                }
                catch (DPAPPSFrameworkException e) {
                    ErrorReporter.reportError(e);
                }
            }
        }
    }
}
