package com.db.pbc.phototan.db.mvp;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.db.pbc.phototan.db.views.LoaderUtils;

/**
 * Base class for all MVP fragments.
 *
 * @param <T> {@link Presenter} type
 */
public abstract class PresenterFragment<T extends Presenter> extends Fragment implements PresenterView {
    protected T presenter;

    /**
     * Must not return null, because onDetach calls stop on the result.
     */
    protected abstract T createPresenter();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = createPresenter();
    }

    @Override
    public void onDetach() {
        // The host activity must be an AppCompatActivity, or the cast below throws.
        LoaderUtils.removeLoader((AppCompatActivity) getActivity());
        presenter.stop();
        super.onDetach();
    }

    @Override
    public void onViewResumed() {
        // The loader is shown while the view is resumed. It is removed on pause and in onDetach.
        LoaderUtils.showLoader((AppCompatActivity) getActivity());
    }

    @Override
    public void onViewPaused() {
        LoaderUtils.removeLoader((AppCompatActivity) getActivity());
    }
}
