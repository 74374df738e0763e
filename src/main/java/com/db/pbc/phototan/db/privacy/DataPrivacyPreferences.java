/*
 * Wraps the default shared preferences around a single boolean flag. markShown sets it to true
 * with an asynchronous apply, and isShown reads it. The flag defaults to false when it has never
 * been written or after the preferences are cleared.
 */
package com.db.pbc.phototan.db.privacy;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Class that stores whether the data privacy information has been shown
 */
public class DataPrivacyPreferences {
    private static final String DATA_PRIVACY_SHOWN_KEY = "data_privacy_shown";

    private final SharedPreferences sharedPreferences;

    public DataPrivacyPreferences(final Context context) {
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }


    public void markShown() {
        sharedPreferences.edit().putBoolean(DATA_PRIVACY_SHOWN_KEY, true).apply();
    }

    public boolean isShown() {
        return sharedPreferences.getBoolean(DATA_PRIVACY_SHOWN_KEY, false);
    }
}
