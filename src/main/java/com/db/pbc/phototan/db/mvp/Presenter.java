package com.db.pbc.phototan.db.mvp;

/**
 * Implement methods to handle presenter lifecycle.
 */
public interface Presenter {
    void start();
    /**
     * Called once from the owning view's teardown, after its loader is removed.
     */
    void stop();
}
