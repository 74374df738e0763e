package com.db.pbc.phototan.db.data.session;

/**
 * Process-wide lockout flag. The screen turning off (or the app's UI being hidden) locks; the
 * screens that check it act once and clear it. It is one flag, read as "locked" and "check pending";
 * clearing the pending check hands the lock over to "locked out", which the check then reads.
 */
public class LockoutState {

    private static LockoutState instance;

    private boolean locked;
    private boolean lockedOut;
    private long lastPausedAt;

    private LockoutState() {
    }

    public static synchronized LockoutState getInstance() {
        if (instance == null) {
            instance = new LockoutState();
        }
        return instance;
    }

    public synchronized void setLocked(boolean locked) {
        this.locked = locked;
    }

    public synchronized boolean isLocked() {
        return locked;
    }

    public synchronized boolean isLockedOut() {
        return lockedOut;
    }

    public synchronized boolean isCheckPending() {
        return locked;
    }

    public synchronized void setCheckPending(boolean checkPending) {
        // BaseActivity clears the pending check before it asks isLockedOut().
        this.lockedOut = this.locked && !checkPending;
        this.locked = checkPending;
    }

    public synchronized void setLastPausedAt(long lastPausedAt) {
        this.lastPausedAt = lastPausedAt;
    }
}
