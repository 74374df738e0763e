/*
 * Lists the home-screen actions that HomeActivity forwards to its presenter: startup loading,
 * button and dialog callbacks, store redirects, logout and return to the foreground.
 */
package com.db.pbc.phototan.db.activities.home;

import com.db.pbc.phototan.db.pinflow.BasePresenter;

public interface HomePresenter extends BasePresenter {

    void loadHome(boolean fromStartup);

    void onActivateButtonClicked();

    void onHelpButtonClicked();

    void onDataPrivacyButtonClicked();

    void onImprintButtonClicked();

    void onPushApprovalFetchClicked();

    void onRatePopupRedirectedToStore();

    void onRatePopupIgnored();

    void onDataPrivacyPopupRead();

    void onDataPrivacyPopupIgnored();

    void onOpenStoreRequested();

    void logout();

    void onForeground();
}
