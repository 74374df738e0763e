/*
 * Implements the activity guard's checks and requests for the camera and phone state permissions.
 * A request shows a system dialog only for a permission that has not been granted yet. The answer
 * arrives in the activity's onRequestPermissionsResult.
 */
package com.db.pbc.phototan.db.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.db.pbc.phototan.db.contract.permission.ActivityLifecycleFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and requests the camera and phone state permissions.
 */
public class PermissionHelper implements ActivityLifecycleFactory.ActivityGuard {

    /**
     * Both request methods pass this same code, so a result handler must tell them apart by the
     * permission names in the result, not by the code.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    @Override
    public boolean hasCameraPermission(Activity activity) {
        return hasPermission(activity, Manifest.permission.CAMERA);
    }

    @Override
    public void requestCameraPermission(Activity activity) {

        // Only the camera is requested here. Phone state is requested in requestPhoneStatePermission instead.
        int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);

        // The list stays empty when the permission is already granted, and then no request is
        // made, so repeated calls show no dialog once access is given.
        List<String> permissionsNeeded = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.CAMERA);

        if (!permissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(
                    activity,
                    permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS
            );
        }
    }

    @Override
    public boolean hasPhoneStatePermission(Activity activity) {
        return hasPermission(activity, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Runs on every checked resume, so a denied phone state permission is requested again each
     * time the activity comes back.
     */
    @Override
    public void requestPhoneStatePermission(Activity activity) {

        int phoneStatePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);

        List<String> permissionsNeeded = new ArrayList<>();

        if (phoneStatePermission != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);

        if (!permissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(
                    activity,
                    permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS
            );
        }
    }

    /**
     * Both has-methods share this; it only checks and never asks.
     */
    private boolean hasPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }
}
