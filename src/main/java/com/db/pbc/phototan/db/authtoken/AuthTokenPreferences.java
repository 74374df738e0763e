/*
 * Removes the auth token entry from the app's default shared preferences. It writes only when the
 * key is present, so an absent key leads to no edit at all.
 */
package com.db.pbc.phototan.db.authtoken;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public final class AuthTokenPreferences {
    private static final String PREF_AUTH_TOKEN = "pref_auth_token";

    public static void clearStoredToken(Context context) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPreferences.contains(PREF_AUTH_TOKEN)) {
            sharedPreferences.edit().remove(PREF_AUTH_TOKEN).apply();
        }
    }
}
