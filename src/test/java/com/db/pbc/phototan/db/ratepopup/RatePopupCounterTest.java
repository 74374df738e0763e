/*
 * Checks that RatePopupCounter, whose count lives in the default shared preferences, answers true
 * only on the fifth start of a version. A new counter object stands for each start, so state
 * carries over only through preferences. The second test shows that a changed stored version makes
 * counting begin again.
 */
package com.db.pbc.phototan.db.ratepopup;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RatePopupCounterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each pass builds a new counter, as a fresh app start would, and records whether it would
     * show the popup.
     */
    private List<Boolean> starts(int count) {
        List<Boolean> shown = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            shown.add(new RatePopupCounter(context).shouldShowRatePopup());
        }
        return shown;
    }

    @Test
    public void showsOnlyOnTheFifthStartOfAVersion() {
        assertEquals(Arrays.asList(false, false, false, false, true, false, false), starts(7));
    }

    @Test
    public void aNewVersionStartsCountingAgain() {
        starts(3);
        // "3.1.2" is stored as the counted version, which the test expects to differ from the
        // running one; after three earlier starts, the fifth of the next five starts is again the
        // one that shows.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("rate_popup_counter_pref_version", "3.1.2").apply();
        assertEquals(Arrays.asList(false, false, false, false, true), starts(5));
    }
}
