package com.db.pbc.phototan.db.mvp;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A base for all concrete {@link Presenter}.
 * Applies the basic logic of {@link Presenter#stop()}.
 *
 * @param <V> specific {@link PresenterView} of which content is managed by this {@link Presenter}.
 */
public abstract class BasePresenter<V extends PresenterView> implements Presenter {
    protected final V view;
    /**
     * Each presenter gets its own container, and stop clears it.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();

    public BasePresenter(V view) {
        this.view = view;
    }

    @Override
    public void start() {
        //Any actions that have to be done in the presenter on start
    }

    @Override
    public void stop() {
        // Subclasses that override stop should call super.stop() so this still runs.
        disposables.clear();
    }
}
