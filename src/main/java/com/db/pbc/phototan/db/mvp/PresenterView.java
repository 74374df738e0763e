package com.db.pbc.phototan.db.mvp;

/**
 * View whose content is managed by a {@link Presenter}.
 */
public interface PresenterView {
    /**
     * Paired with onViewPaused. Fragments show the loader here and remove it on pause.
     */
    void onViewResumed();
    void onViewPaused();
}
