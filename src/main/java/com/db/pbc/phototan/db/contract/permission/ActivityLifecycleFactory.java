/*
 * Bundles camera and phone-state permission checks and requests, each taking the Activity to act
 * on, and create returns a new PermissionHelper each time.
 */
package com.db.pbc.phototan.db.contract.permission;

import android.app.Activity;

import com.db.pbc.phototan.db.permission.PermissionHelper;

public class ActivityLifecycleFactory {

    public interface ActivityGuard {

        void requestCameraPermission(Activity activity);

        void requestPhoneStatePermission(Activity activity);

        boolean hasCameraPermission(Activity activity);

        boolean hasPhoneStatePermission(Activity activity);
    }

    public static ActivityGuard create() {
        return new PermissionHelper();
    }
}
