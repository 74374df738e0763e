/*
 * Drives FingerprintLauncher with Robolectric's ShadowFingerprintManager, without the Phone. The
 * shadow's hardware and enrollment flags decide whether startFingerprintAuth starts. Its
 * authenticationFails and authenticationSucceeds calls then reach the d_2 callback. Each override
 * of that callback appends one entry to calls, so a test can compare the exact sequence of events.
 */
package com.db.pbc.phototan.db.pinflow;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.List;

import d.f.a.a.c.a.d_2;

/**
 * The fingerprint prompt the pin flow starts: what the sensor reads reaches the pin flow's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintLauncherTest {

    /**
     * Holds one entry per callback, in order: the event's name, followed by the error code for
     * failure and error.
     */
    private final List<String> calls = new ArrayList<>();
    private ShadowFingerprintManager sensor;
    private FingerprintLauncher launcher;

    /**
     * Each method records its own text, so calls shows which callbacks ran and in what order.
     */
    private final d_2 callback = new d_2() {
        @Override
        public void onBiometricsConfirmed() {
            calls.add("confirmed");
        }

        @Override
        public void onFingerprintFailure(int errorCode, String errorString) {
            calls.add("failure " + errorCode);
        }

        @Override
        public void onFingerprintError(int errorCode, String errorString) {
            calls.add("error " + errorCode);
        }

        @Override
        public void onFingerprintCancelled() {
            calls.add("cancelled");
        }
    };

    @Before
    public void setUp() {
        // setUp turns hardware and enrollment on so startFingerprintAuth can begin. The second
        // test turns enrollment off again before starting.
        sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setHasEnrolledFingerprints(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        launcher = new FingerprintLauncher(activity);
    }

    @Test
    public void unknownFingerFailsAndTheKnownOneConfirms() throws Exception {
        launcher.startFingerprintAuth(callback);

        sensor.authenticationFails();
        sensor.authenticationSucceeds();

        // A failed read reports failure with code -5214 and does not end the prompt, because the
        // success that follows still arrives as confirmed.
        assertEquals(List.of("failure -5214", "confirmed"), calls);
    }

    /**
     * Passes only if startFingerprintAuth throws c_2 when no finger is enrolled.
     */
    @Test(expected = d.f.a.a.c.a.c_2.class)
    public void promptDoesNotStartWithoutAnEnrolledFinger() throws Exception {
        sensor.setHasEnrolledFingerprints(false);

        launcher.startFingerprintAuth(callback);
    }
}
