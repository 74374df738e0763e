/*
 * Keeps three push-related flags in the app's default shared preferences: two can only be set to
 * true, and the registration flag can be set either way. Each flag reads false until it is
 * written. Writes use apply, so the getters see the new value at once while it is saved to disk in
 * the background.
 */
package com.db.pbc.phototan.db.push.registration;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class PushPreferences {

    /**
     * These key strings name values already stored on devices; renaming one makes its flag read
     * false again.
     */
    private static final String APP_PUSH_SUGGESTED_KEY = "app_push_suggested_key";
    private static final String PUSH_ALLOWANCE_SHOWN_KEY = "push_allowance_asked_key";
    private static final String PUSH_REGISTERED_KEY = "push_registered_key";

    private final SharedPreferences sharedPreferences;

    public PushPreferences(Context context) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

    }

    public void markAppPushSuggested() {
        sharedPreferences.edit().putBoolean(APP_PUSH_SUGGESTED_KEY, true).apply();
    }

    public void setPushRegistered(boolean registered) {
        sharedPreferences.edit().putBoolean(PUSH_REGISTERED_KEY, registered).apply();
    }

    public void markPushAllowanceAsked() {
        sharedPreferences.edit().putBoolean(PUSH_ALLOWANCE_SHOWN_KEY, true).apply();
    }

    public boolean isAppPushSuggested() {
        return sharedPreferences.getBoolean(APP_PUSH_SUGGESTED_KEY, false);
    }

    public boolean isPushAllowanceAsked() {
        return sharedPreferences.getBoolean(PUSH_ALLOWANCE_SHOWN_KEY, false);
    }

    public boolean isPushRegistered() {
        return sharedPreferences.getBoolean(PUSH_REGISTERED_KEY, false);
    }
}
