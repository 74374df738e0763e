/*
 * Holds the view and turns navigateHome into openHomeScreen; start and stop do nothing.
 */
package com.db.pbc.phototan.db.activities.main;

public class MainPresenterImpl implements MainPresenter {
    private final MainView view;

    MainPresenterImpl(MainView view) {
        this.view = view;
    }

    @Override
    public void navigateHome() {
        view.openHomeScreen();
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
