/*
 * Entry screen that runs the device and authentication checks through a presenter; on success it
 * migrates activation data and moves on to MainActivity. The presenter is created and given its
 * checkers in onCreate, started on every resume and stopped on every pause, so the flow starts
 * over each time the screen returns. Once the phone-state permission result is found permanently
 * denied, a later resume shows a permission error screen instead of starting the flow, as long as
 * the permission is still missing. That error screen can open this app's system settings page.
 */
package com.db.pbc.phototan.db.activities.splash;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.db.pbc.phototan.db.activities.main.MainActivity;
import com.db.pbc.phototan.db.base.DeviceStateChecker;
import com.db.pbc.phototan.db.contract.AuthenticationFactory;
import com.db.pbc.phototan.db.activation.ActivationMigration;
import com.db.pbc.phototan.db.errors.GenericErrorFragment;
import com.db.pbc.phototan.db.errors.NoPermissionsErrorFragment;
import com.db.pbc.phototan.db.ui.navigation.FragmentNavigator;
import com.db.pbc.phototan.db.views.LoaderUtils;
import com.db.pbc.phototan.nb.R;
import androidx.core.content.ContextCompat;

public class SplashActivity extends AppCompatActivity
        implements SplashView, NoPermissionsErrorFragment.NoPermissionsErrorListener {
    private static final String PACKAGE_SCHEME_PREFIX = "package";

    private SplashPresenter presenter;

    /**
     * Only ever set to true, in onRequestPermissionsResult. onResume pairs it with a live
     * permission check, so granting the permission in system settings lets the flow start again.
     */
    private boolean phonePermissionPermanentlyDenied;

    private void finishIfDuplicateLaunch() {
        // Finishes a launcher start when this activity is not its task's root, meaning the app's
        // task already has an activity below it.
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
        }
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    protected boolean isPermissionFragmentShown() {
        // Any visible permission error fragment counts. This keeps each resume from stacking
        // another copy on top.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NoPermissionsErrorFragment && fragment.isVisible()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onErrorConfirmed() {
        finish();
    }

    @Override
    public void navigateToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void showError(Throwable cause) {
        GenericErrorFragment fragment = GenericErrorFragment.newGeneralError(cause);

        FragmentNavigator navigator = new FragmentNavigator(getSupportFragmentManager(), R.id.fragment_container, fragment, false);
        navigator.setSlideLeftAnimations();
        navigator.commit();
    }

    @Override
    public void onViewResumed() {
        LoaderUtils.showLoader(this);
    }

    @Override
    public void onViewPaused() {
        LoaderUtils.removeLoader(this);
    }

    @Override
    public void showPermissionError(Throwable error) {
        if (!isPermissionFragmentShown()) {
            NoPermissionsErrorFragment fragment = NoPermissionsErrorFragment.newGeneralError(error);

            FragmentNavigator navigator = new FragmentNavigator(getSupportFragmentManager(), R.id.fragment_container, fragment, false);
            navigator.setSlideLeftAnimations();
            navigator.commit();
        }
    }

    @Override
    public void onSettingsRequested() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds the "package:" URI holding this app's package name, which points the settings
        // intent at this app's details page.
        Uri uri = Uri.fromParts(PACKAGE_SCHEME_PREFIX, getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void migrateActivation() {
        ActivationMigration.migrate(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate. finish() does not end onCreate, so the layout and presenter
        // are still set up.
        finishIfDuplicateLaunch();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        presenter = new SplashPresenterImpl(this);
        // Must happen before start, which onResume calls; start uses the checker and authenticator
        // stored here.
        presenter.initialize(new DeviceStateChecker(this), AuthenticationFactory.create(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // grantResults is not read. Whether the denial is permanent is checked again through the
        // rationale flag and the current grant.
        for (String permission : permissions) {
            if (permission.equals(Manifest.permission.READ_PHONE_STATE) && isPermissionPermanentlyDenied(permission)) {
                phonePermissionPermanentlyDenied = true;
            }
        }
    }

    private boolean isPermissionPermanentlyDenied(String permission) {
        // Permanent means no rationale should be shown and the permission is still not granted, as
        // after the user picks "don't ask again".
        return !ActivityCompat.shouldShowRequestPermissionRationale(this, permission) && !hasPermission(permission);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With the permission granted, for example from system settings, the flow starts normally
        // even if the flag is set.
        if (!hasPermission(Manifest.permission.READ_PHONE_STATE) && phonePermissionPermanentlyDenied) {
            presenter.onPermissionPermanentlyDenied();
        } else {
            presenter.start();
        }
    }

    /**
     * The auth flow started on resume is stopped here; the next resume starts it again.
     */
    @Override
    protected void onPause() {
        presenter.stop();
        super.onPause();
    }
}
