// Stand-in for the vendor fingerprint library's facade (d.f.a.a.c.a.a_2), on Android's own
// FingerprintManager: support and usability checks, starting and cancelling a verification.
package d.f.a.a.c.a;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

public final class a_2 {

    /** The device has no fingerprint manager (no sensor or Android below M). */
    public static final int NOT_SUPPORTED = -5201;
    /** No fingerprint is enrolled on the device. */
    public static final int NOT_ENROLLED = -5202;
    /** The fingerprint manager refused the call. */
    public static final int MANAGER_ERROR = -5203;
    /** The system stopped the sensor (another app took it, the screen went off). */
    public static final int CANCELED_BY_SYSTEM = -5211;
    /** The sensor ended with an error: lockout, hardware, timeout, no space. */
    public static final int SENSOR_ERROR = -5212;
    /** The sensor gave a hint (finger moved too fast, dirty sensor); the verification goes on. */
    public static final int HELP = -5213;
    /** A finger was read and not recognised; the verification goes on. */
    public static final int NOT_RECOGNISED = -5214;

    /** The running verification; null when none runs. */
    private static CancellationSignal running;

    private a_2() {
    }

    /**
     * @return true if the device has a fingerprint sensor
     */
    public static boolean a(Context context) throws c_2 {
        FingerprintManager manager = manager(context);
        try {
            return manager != null && manager.isHardwareDetected();
        } catch (RuntimeException e) {
            throw new c_2(MANAGER_ERROR, "Fingerprint hardware check failed", e);
        }
    }

    /**
     * @return true if the device has a fingerprint sensor and at least one enrolled fingerprint
     */
    public static boolean b(Context context) throws c_2 {
        FingerprintManager manager = manager(context);
        try {
            return a(context) && manager.hasEnrolledFingerprints();
        } catch (RuntimeException e) {
            throw new c_2(MANAGER_ERROR, "Fingerprint enrolment check failed", e);
        }
    }

    /**
     * Starts verifying the user's fingerprint; a verification still running is cancelled first.
     * The result reaches the callback on the activity's main thread.
     */
    @SuppressWarnings("deprecation")
    public static void a(d_2 callback, Activity activity) throws c_2 {
        if (!a(activity)) {
            throw new c_2(NOT_SUPPORTED, "No fingerprint sensor", null);
        }
        if (!b(activity)) {
            throw new c_2(NOT_ENROLLED, "No fingerprint enrolled", null);
        }
        a();
        final CancellationSignal signal = new CancellationSignal();
        running = signal;
        try {
            manager(activity).authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    if (finish(signal)) {
                        callback.onBiometricsConfirmed();
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    if (running == signal) {
                        callback.onFingerprintFailure(NOT_RECOGNISED, "Fingerprint not recognised");
                    }
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    if (running == signal) {
                        callback.onFingerprintFailure(HELP, String.valueOf(helpString));
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (!finish(signal)) {
                        return;
                    }
                    if (errorCode == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED) {
                        callback.onFingerprintCancelled();
                    } else if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                        callback.onFingerprintError(CANCELED_BY_SYSTEM, String.valueOf(errString));
                    } else {
                        callback.onFingerprintError(SENSOR_ERROR, String.valueOf(errString));
                    }
                }
            }, null);
        } catch (RuntimeException e) {
            running = null;
            throw new c_2(MANAGER_ERROR, "Fingerprint verification could not start", e);
        }
    }

    /**
     * Cancels the running verification; it reports nothing more.
     */
    public static void a() {
        CancellationSignal signal = running;
        running = null;
        if (signal != null) {
            signal.cancel();
        }
    }

    /** Ends the verification of this signal; false if it was cancelled or replaced meanwhile. */
    private static boolean finish(CancellationSignal signal) {
        if (running != signal) {
            return false;
        }
        running = null;
        return true;
    }

    private static FingerprintManager manager(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        return context.getSystemService(FingerprintManager.class);
    }
}
