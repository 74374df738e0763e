package com.db.pbc.phototan.db.contract.permission;

import android.app.Activity;

import com.db.pbc.phototan.db.permission.PermissionHelper;

public class ActivityLifecycleFactory {

    public interface ActivityGuard {

        void onCreate(Activity activity);

        void onResume(Activity activity);

        boolean isLocked(Activity activity);

        boolean isVisible(Activity activity);
    }

    /**
     * Backed by a new PermissionHelper per call; each method takes the activity explicitly.
     */
    public static ActivityGuard create() {
        return new PermissionHelper();
    }
}
