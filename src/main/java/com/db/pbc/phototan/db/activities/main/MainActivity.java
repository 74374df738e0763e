/*
 * Entry screen that forwards straight to HomeActivity. On a fresh create it calls
 * popFragmentBackStack, which asks MainPresenterImpl to navigate home. The presenter then calls
 * back openHomeScreen, which starts Home with a slide-in transition.
 */
package com.db.pbc.phototan.db.activities.main;

import android.content.Intent;
import android.os.Bundle;

import com.db.pbc.phototan.db.base.BaseActivity;
import com.db.pbc.phototan.db.activities.home.HomeActivity;
import com.db.pbc.phototan.nb.R;

public class MainActivity extends BaseActivity implements MainView {
    private MainPresenter presenter;

    @Override
    public void openHomeScreen() {
        startScreen(new Intent(this, HomeActivity.class), BaseActivity.TransitionType.SLIDE_IN);
    }

    @Override
    public void popFragmentBackStack() {
        presenter.navigateHome();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic);
        presenter = new MainPresenterImpl(this);
        // Runs only on a first launch, so an activity restored from saved state does not start
        // Home again.
        if (savedInstanceState == null) {
            popFragmentBackStack();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.stop();
    }
}
