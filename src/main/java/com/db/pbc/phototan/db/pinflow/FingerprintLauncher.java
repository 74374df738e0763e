/*
 * Binds one Activity and forwards to static a_2.a calls. The start call passes a d_2 callback with
 * that Activity, and the cancel call takes no arguments.
 */
package com.db.pbc.phototan.db.pinflow;

import android.app.Activity;

import d.f.a.a.c.a.a_2;
import d.f.a.a.c.a.c_2;
import d.f.a.a.c.a.d_2;

public class FingerprintLauncher {
    private final Activity activity;

    public FingerprintLauncher(Activity activity) {
        this.activity = activity;
    }

    public void startFingerprintAuth(d_2 appCallback) throws c_2 {
        a_2.a(appCallback, activity);
    }

    void cancelFingerprint() {
        a_2.a();
    }
}
