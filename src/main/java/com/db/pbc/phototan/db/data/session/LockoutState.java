package com.db.pbc.phototan.db.data.session;

/**
 * Process-wide lockout flag. The screen turning off (or the app's UI being hidden) locks; the
 * screens that check it act once and clear it. It is one flag, read as "locked", "locked out" and
 * "check pending".
 */
public class LockoutState {

    private static LockoutState instance;

    private boolean locked;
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
        return locked;
    }

    public synchronized boolean isCheckPending() {
        return locked;
    }

    public synchronized void setCheckPending(boolean checkPending) {
        this.locked = checkPending;
    }

    public synchronized void setLastPausedAt(long lastPausedAt) {
        this.lastPausedAt = lastPausedAt;
    }
}
