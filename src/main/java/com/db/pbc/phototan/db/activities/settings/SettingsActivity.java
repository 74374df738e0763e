/*
 * Hosts the settings screens in one fragment container and serves as the view for the settings
 * presenter. Taps, toggles, resumes and delete failures from the fragments are passed on to the
 * presenter, and the presenter's display calls are applied to whichever fragment is shown. On a
 * fresh start the presenter is asked to show the main menu; the security settings and token list
 * screens are opened through replaceAuthFragment, and error screens through addFragment. Back
 * presses are routed by the visible fragment. Fingerprint switch updates reach the security screen
 * only while it is the visible fragment in the container.
 */
package com.db.pbc.phototan.db.activities.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.db.pbc.phototan.db.activities.home.HomeActivity;
import com.db.pbc.phototan.db.base.BaseActivity;
import com.db.pbc.phototan.db.pinflow.BasePresenterActivity;
import com.db.pbc.phototan.db.pinflow.FingerprintLauncher;
import com.db.pbc.phototan.db.network.NetworkConnectionChecker;
import com.db.pbc.phototan.db.errors.GenericErrorFragment;
import com.db.pbc.phototan.db.errors.NoInternetErrorFragment;
import com.db.pbc.phototan.db.errors.ServerErrorFragment;
import com.db.pbc.phototan.db.errors.ServerNoticeErrorFragment;
import com.db.pbc.phototan.db.ui.navigation.FragmentNavigator;
import com.db.pbc.phototan.db.pin.ChangePinLoadingFragment;
import com.db.pbc.phototan.db.pin.FingerprintLoadingFragment;
import com.db.pbc.phototan.db.ui.settings.main.SettingsMainFragment;
import com.db.pbc.phototan.db.ui.settings.security.SecuritySettingsFragment;
import com.db.pbc.phototan.db.ui.token.list.TokenListFragment;
import com.db.pbc.phototan.db.ui.token.list.TokenListView;
import com.db.pbc.phototan.db.utils.SessionValidator;
import com.db.pbc.phototan.nb.R;

public class SettingsActivity extends BasePresenterActivity<SettingsPresenter>
        implements SettingsView, SettingsMainFragment.OnSettingsInteractionListener,
        SecuritySettingsFragment.SecuritySettingsListener, TokenListFragment.TokenListFragmentListener, GenericErrorFragment.GenericErrorListener {

    /**
     * Tags given to replaceAuthFragment for the security and token list screens.
     */
    private static final String SECURITY_SETTINGS_TAG = "security_settings_tag";
    private static final String TOKEN_LIST_TAG = "token_list_tag";

    /**
     * Returns the security fragment only when it occupies the container and is visible.
     * Otherwise it returns null, and callers skip the update.
     */
    private SecuritySettingsFragment getSecurityFragment() {
        // findFragmentById returns the topmost fragment in the container, so an error screen added
        // over the security screen makes this lookup miss it.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (fragment instanceof SecuritySettingsFragment && fragment.isVisible())
            return (SecuritySettingsFragment) fragment;

        return null;
    }

    @Override
    public void showTokenList() {
        replaceAuthFragment(TokenListFragment.newInstance(), TOKEN_LIST_TAG);
    }

    @Override
    public void showSecuritySettings() {
        replaceAuthFragment(SecuritySettingsFragment.newInstance(), SECURITY_SETTINGS_TAG);
    }

    @Override
    public void showMainMenu() {
        SettingsMainFragment fragment = SettingsMainFragment.newInstance();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Plain add with no back stack entry, so there is nothing under the main menu to pop; back
        // on this screen is handled in onBackPressed, which leaves for HomeActivity.
        transaction.add(R.id.fragment_container, fragment);
        transaction.commit();
    }

    @Override
    public void onErrorConfirmed() {
        // Confirming an error acts like back. The error fragment matches none of the special cases
        // in onBackPressed, so it reaches the base handling.
        onBackPressed();
    }

    @Override
    protected SettingsPresenter createPresenter() {
        // The activity itself is the view, and the base class's sessionManager fills the pin
        // logout time checker parameter.
        return new SettingsPresenterImpl(this, new NetworkConnectionChecker(this),
                new SessionValidator(this), sessionManager, new FingerprintLauncher(this));
    }

    @Override
    protected void addFragment(Fragment toAdd) {
        FragmentNavigator navigator = new FragmentNavigator(getSupportFragmentManager(), R.id.fragment_container, toAdd, true);
        // Every error screen shown through addFragment slides in from the right.
        navigator.setSlideLeftAnimations();
        navigator.commit();
    }

    @Override
    public void setFingerprintEnabled(boolean enabled) {
        // Null unless the security screen is visible, and then the call is dropped. The screen
        // picks up the current state when it resumes, through onSecuritySettingsResumed and
        // refreshFingerprintState.
        SecuritySettingsFragment fragment = getSecurityFragment();

        if (fragment != null) {
            fragment.setFingerprintChecked(enabled);
        }
    }

    @Override
    public void setFingerprintVisible(boolean visible) {
        SecuritySettingsFragment fragment = getSecurityFragment();

        if (fragment != null) {
            fragment.setFingerprintVisible(visible);
        }
    }

    @Override
    public void onFingerprintToggled(boolean enabled) {
        presenter.onFingerprintToggled(enabled);
    }

    @Override
    public void popFragment() {
        Fragment fragment = getVisibleFragment();

        // While the token list is visible, a pop request only leaves its deleting mode and the
        // list stays on screen. Any other fragment is popped by the base class.
        if (fragment instanceof TokenListView) {
            ((TokenListView) fragment).hideDeleting();
        } else {
            super.popFragment();
        }
    }

    @Override
    public void newGeneralError(Throwable cause) {
        addFragment(GenericErrorFragment.newInstance(R.string.general_error, cause));
    }

    @Override
    public void onActivationsClicked() {
        presenter.onActivationsRequested();
    }

    @Override
    public void hideChangeFingerprintLoading() {
        Fragment fragment = getVisibleFragment();

        // Pops only when the fingerprint loading screen is on top. Both onBackFromSecurity and
        // onViewResumed can ask for this, and the check stops a repeated call from popping a
        // different screen.
        if (fragment instanceof FingerprintLoadingFragment) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onSecuritySettingsResumed() {
        presenter.onSecuritySettingsResumed();
    }

    @Override
    public void onSecuritySettingsClicked() {
        presenter.openSecuritySettings();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getVisibleFragment();

        // The two loading screens let the presenter cancel or rewind its pin flow. The main menu,
        // which has no back stack entry, leaves the settings for HomeActivity.
        if (fragment instanceof FingerprintLoadingFragment) {
            presenter.onBackFromSecurity();
        } else if (fragment instanceof ChangePinLoadingFragment) {
            presenter.onBackFromChangePinLoading();
        } else if (fragment instanceof SettingsMainFragment) {
            startScreen(new Intent(this, HomeActivity.class), BaseActivity.TransitionType.SLIDE_OUT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must run after setContentView, because showMainMenu adds into R.id.fragment_container.
        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            presenter.onScreenCreated();
        }
    }

    @Override
    public void onChangePinClicked() {
        presenter.onPinRequested();
    }

    @Override
    public void onNoNetwork() {
        // All three error screens use the activations title as their header.
        addFragment(NoInternetErrorFragment.newWithHeader(getString(R.string.general_activations)));
    }

    @Override
    public void onDeleteFailed() {
        presenter.onDeleteFailed();
    }

    @Override
    public void onSessionError() {
        addFragment(ServerErrorFragment.newWithHeader(getString(R.string.general_activations)));
    }

    @Override
    public void onNoTokensError() {
        addFragment(ServerNoticeErrorFragment.newWithHeader(getString(R.string.general_activations)));
    }
}
