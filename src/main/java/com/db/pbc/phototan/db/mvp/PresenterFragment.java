package com.db.pbc.phototan.db.mvp;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.m;
import androidx.fragment.app.k_2;

import com.db.pbc.phototan.db.views.LoaderUtils;

/**
 * Base class for all MVP fragments.
 *
 * @param <T> {@link Presenter} type
 */
public abstract class PresenterFragment<T extends Presenter> extends k_2 implements PresenterView {
    protected T presenter;

    /**
     * Must not return null, because jb calls stop on the result.
     */
    protected abstract T createPresenter();

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        presenter = createPresenter();
    }

    @Override
    public void jb() {
        // Q() is cast to m, so the host activity must be of that type or this throws.
        LoaderUtils.removeLoader((m) Q());
        presenter.stop();
        super.jb();
    }

    @Override
    public void onViewResumed() {
        // The loader is shown while the view is resumed. It is removed again on pause and in jb.
        LoaderUtils.showLoader((m) Q());
    }

    @Override
    public void onViewPaused() {
        LoaderUtils.removeLoader((m) Q());
    }
}
