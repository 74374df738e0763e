// Stand-in for the vendor fingerprint library's callback (d.f.a.a.c.a.d_2): what a verification
// started with a_2.a(d_2, Activity) reports back.
package d.f.a.a.c.a;

public interface d_2 {

    /** The finger was recognised. */
    void onBiometricsConfirmed();

    /**
     * A finger was read but not recognised ({@link a_2#NOT_RECOGNISED}), or the sensor gave a hint
     * ({@link a_2#HELP}); the verification goes on.
     */
    void onFingerprintFailure(int errorCode, String errorString);

    /**
     * The verification ended without a result: {@link a_2#CANCELED_BY_SYSTEM} when the system stopped
     * the sensor, {@link a_2#SENSOR_ERROR} for every other error (lockout, hardware, timeout).
     */
    void onFingerprintError(int errorCode, String errorString);

    /** The user cancelled the verification. */
    void onFingerprintCancelled();
}
