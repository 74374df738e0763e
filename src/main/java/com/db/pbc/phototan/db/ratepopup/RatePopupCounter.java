/*
 * Decides when to show the rating popup by counting calls in shared preferences, and starts the
 * count over whenever the stored version differs from APP_VERSION.
 */
package com.db.pbc.phototan.db.ratepopup;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class RatePopupCounter {
    private static final String RATE_POPUP_COUNTER = "rate_popup_counter";
    private static final String RATE_POPUP_COUNTER_PREF_VERSION = "rate_popup_counter_pref_version";
    private static final int SHOW_POPUP_COUNTER_LIMIT = 5;
    private static final String APP_VERSION = "3.1.3";
    private final SharedPreferences sharedPreferences;
    private int counter;

    public RatePopupCounter(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        counter = getStoredCounter();
    }

    /**
     * Clears only the in-memory value; the increment that follows in shouldShowRatePopup stores
     * the new count.
     */
    private void resetCounter() {
        counter = 0;
    }

    private int getStoredCounter() {
        return sharedPreferences.getInt(RATE_POPUP_COUNTER, 0);
    }

    private String getStoredVersion() {
        return sharedPreferences.getString(RATE_POPUP_COUNTER_PREF_VERSION, "");
    }

    private void incrementCounter() {
        counter++;
        sharedPreferences.edit().putInt(RATE_POPUP_COUNTER, counter).apply();
    }

    private void saveVersion() {
        sharedPreferences.edit().putString(RATE_POPUP_COUNTER_PREF_VERSION, APP_VERSION).apply();
    }

    private boolean isVersionOutdated() {
        return !getStoredVersion().equals(APP_VERSION);
    }

    /**
     * Each call counts once and returns true only on the fifth call since the version was stored,
     * so calls 1 to 4 and 6 onward return false. After a version change, the first call saves the
     * version, resets the count and stores 1.
     */
    public boolean shouldShowRatePopup() {
        if (isVersionOutdated()) {
            saveVersion();
            resetCounter();
        }
        incrementCounter();
        return getStoredCounter() == SHOW_POPUP_COUNTER_LIMIT;
    }
}
