package com.db.pbc.phototan.db.base;

import android.app.Activity;

import com.db.pbc.phototan.db.model.PhoneCallPermission;
import com.db.pbc.phototan.db.contract.permission.ActivityLifecycleFactory;

import io.reactivex.Single;

/**
 * Emits whether the activity passes the guard's visibility check.
 */
public class DeviceStateChecker {

    private final Activity activity;

    public DeviceStateChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * The guard is created per subscription, not at construction. Without the phone state permission it
     * requests it and emits false; otherwise it emits true, since isEnabled and isDisabled
     * are exact opposites.
     */
    public Single<Boolean> checkState() {
        return Single.fromCallable(ActivityLifecycleFactory::create)
                .map(activityGuard -> {
                    boolean isVisible = activityGuard.hasPhoneStatePermission(activity);
                    PhoneCallPermission callPermission = new PhoneCallPermission();
                    callPermission.setPhoneCallPermission(isVisible);
                    boolean isEnabled;
                    if (isDisabled(callPermission)) {
                        activityGuard.requestPhoneStatePermission(activity);
                        isEnabled = false;
                    } else {
                        isEnabled = isEnabled(callPermission);
                    }
                    return isEnabled;
                });
    }

    private boolean isEnabled(PhoneCallPermission callPermission) {
        return callPermission.getPhoneCallPermission();
    }

    private boolean isDisabled(PhoneCallPermission callPermission) {
        return !callPermission.getPhoneCallPermission();
    }
}
