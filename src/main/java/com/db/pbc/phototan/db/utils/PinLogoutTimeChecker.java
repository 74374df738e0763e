package com.db.pbc.phototan.db.utils;

/**
 * Singleton class used to keep track of the idle timeout.
 *
 * This has some specific functionality:
 * - the time when the App goes into background is saved
 * - the timeout is then checked (300 seconds in background == logout)
 * - authorisation is needed until it is granted again
 */
public class PinLogoutTimeChecker {

    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private static final long PIN_LOGOUT_IN_BACKGROUND_MS = 5 * 60 * 1000; // 5 minutes
    /**
     * 0 means the app was never backgrounded, so checkTimeout does nothing until markBackgrounded
     * runs.
     */
    private long startTime = 0;
    /**
     * Starts false, so authorisation is needed until grantAuthorisation is called.
     */
    private boolean isAuthorisationGranted;
    private static PinLogoutTimeChecker pinLogoutTimeChecker;

    private PinLogoutTimeChecker() {
    }

    public static PinLogoutTimeChecker getInstance() {
        if (pinLogoutTimeChecker == null) {
            pinLogoutTimeChecker = new PinLogoutTimeChecker();
        }
        return pinLogoutTimeChecker;
    }

    public boolean isAuthorisationNeeded() {
        return !isAuthorisationGranted;
    }

    public void markBackgrounded() {
        startTime = System.currentTimeMillis();
    }

    public void checkTimeout() {
        long currentMillis = System.currentTimeMillis();
        // Requires strictly more than 300000 ms. startTime is not reset, so later checks still
        // measure from the last backgrounding. This only revokes and never grants.
        if (startTime > 0 && ((currentMillis - startTime) > PIN_LOGOUT_IN_BACKGROUND_MS)) {
            isAuthorisationGranted = false;
        }
    }

    public void grantAuthorisation() {
        this.isAuthorisationGranted = true;
    }

    public void revokeAuthorisation() {
        this.isAuthorisationGranted = false;
    }
}
