/*
 * Base activity that creates its presenter once in onCreate and, on destroy, removes the loader
 * and stops the presenter before the superclass teardown.
 */
package com.db.pbc.phototan.db.mvp;

import android.os.Bundle;

import com.db.pbc.phototan.db.base.BaseActivity;
import com.db.pbc.phototan.db.views.LoaderUtils;

/**
 * Base class for all MVP activities.
 *
 * @param <T> {@link Presenter} type
 */
public abstract class PresenterActivity<T extends Presenter> extends BaseActivity implements PresenterView {
    protected T presenter;

    protected abstract T createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Override
    protected void onDestroy() {
        LoaderUtils.removeLoader(this);
        // createPresenter must not return null, or this throws.
        presenter.stop();
        super.onDestroy();
    }
}
