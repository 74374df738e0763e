/*
 * Keeps session, lockout and DPApps framework state in step with each screen's lifecycle. onCreate
 * resets the framework and takes the shared PinLogoutTimeChecker, and onPause marks the app
 * backgrounded. onResume cancels the activation-reset alarm, optionally runs the lockout and
 * phone-state-permission checks, checks the timeout and may send the user to Home. The startScreen
 * overloads launch an activity, apply a slide transition and then finish this screen.
 */
package com.db.pbc.phototan.db.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.db.pbc.phototan.db.Application;
import com.db.pbc.phototan.db.activities.apptoapp.AppToAppMainActivity;
import com.db.pbc.phototan.db.activities.home.HomeActivity;
import com.db.pbc.phototan.db.activities.main.MainActivity;
import com.db.pbc.phototan.db.activities.pendingtransactions.PendingTransactionsActivity;
import com.db.pbc.phototan.db.mvp.PresenterView;
import com.db.pbc.phototan.db.contract.permission.ActivityLifecycleFactory;
import com.db.pbc.phototan.db.contract.security.PasswordFactory;
import com.db.pbc.phototan.db.sdk.activation.ActivationStorage;
import com.db.pbc.phototan.db.data.session.LockoutState;
import com.db.pbc.phototan.db.ui.navigation.FragmentNavigator;
import com.db.pbc.phototan.db.utils.AlarmScheduler;
import com.db.pbc.phototan.db.utils.ErrorReporter;
import com.db.pbc.phototan.db.utils.PinLogoutTimeChecker;
import com.db.pbc.phototan.db.views.LoaderUtils;
import com.db.pbc.phototan.nb.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import androidx.core.app.ActivityCompat;
import io.reactivex.schedulers.Schedulers;

public abstract class BaseActivity extends AppCompatActivity implements PresenterView {

    /**
     * Each resume with checks enabled adds one subscription here, so subscriptions build up until
     * onDestroy clears and disposes them all.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    protected PinLogoutTimeChecker sessionManager;
    /**
     * Subclasses set this to false to skip the lockout and permission checks on resume; the
     * pending-check flag is still cleared in that case.
     */
    protected boolean checkOnResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDpAppsFramework();
        sessionManager = PinLogoutTimeChecker.getInstance();
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.clear();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sessionManager.markBackgrounded();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AlarmScheduler.cancelActivationReset(this);

        if (checkOnResume) {
            ActivityLifecycleFactory.ActivityGuard activityGuard = ActivityLifecycleFactory.create();
            // isVisible holds whether the phone state permission is granted, as returned by
            // hasPhoneStatePermission.
            boolean isVisible = activityGuard.hasPhoneStatePermission(this);
            // A pending check and a missing permission both lead to handleExpiredSession, which
            // only acts when the lockout state reports locked out; the flag is cleared first, so
            // one request triggers one check.
            if (LockoutState.getInstance().isCheckPending() || !isVisible) {
                LockoutState.getInstance().setCheckPending(false);
                handleExpiredSession();
            }
            // Runs asynchronously after the lockout check; if the permission is missing,
            // DeviceStateChecker requests it and emits false, and nothing more happens here.
            checkDeviceState();
        } else {
            // The flag is cleared even when checks are skipped, so no request stays pending on the
            // shared LockoutState.
            LockoutState.getInstance().setCheckPending(false);
        }
        // checkTimeout runs before redirectToHomeIfNeeded, which then asks the same manager
        // whether authorisation is needed.
        sessionManager.checkTimeout();
        redirectToHomeIfNeeded();
    }

    private void checkDeviceState() {
        // With subscribeOn(io) and no observeOn, the result is handled on an io thread; true
        // repeats the framework reset.
        Disposable disposable = new DeviceStateChecker(this)
                                .checkState()
                                .subscribeOn(Schedulers.io())
                                .subscribe(isEnabled -> {
                                    if (isEnabled) {
                                        initDpAppsFramework();
                                    }
                                });
        compositeDisposable.add(disposable);
    }

    /**
     * A DPAPPSFrameworkException is reported and logged with its error code instead of thrown, so
     * onCreate and the device-state subscriber both carry on.
     */
    private void initDpAppsFramework() {
        try {
            Application.getInstance().getDpAppsFrameworkInitializer().reset();
        } catch (DPAPPSFrameworkException e) {
            ErrorReporter.reportError(e);
            timber.log.Timber.e("Error while initializing DPApps framework: %s", e.getErrorCode());
        }
    }

    private boolean isTopLevelScreen() {
        return this instanceof PendingTransactionsActivity ||
               this instanceof HomeActivity ||
               this instanceof AppToAppMainActivity;
    }

    /**
     * Does nothing unless the user is locked out; then it wipes the password and activation data
     * and goes to Main.
     */
    private void handleExpiredSession() {
        LockoutState lockout = LockoutState.getInstance();
        if (lockout.isLockedOut()) {
            clearSdkData();
            goToMain();
        }
    }

    private void redirectToHomeIfNeeded() {
        // Subclasses opt out by overriding isRedirectDisabled.
        // A screen the lockout already sent to Main is finishing and is not sent on to Home as well.
        if (!isFinishing() && !isRedirectDisabled() && sessionManager.isAuthorisationNeeded() && !isTopLevelScreen()) {
            startScreen(new Intent(this, HomeActivity.class), BaseActivity.TransitionType.SLIDE_IN);
            finish();
        }
    }

    /**
     * Inside MainActivity it pops fragments instead of starting itself again; the call is virtual,
     * so BasePresenterActivity's override hands it to the presenter.
     */
    protected void goToMain() {
        if (this instanceof MainActivity) {
            popFragmentBackStack();
        } else {
            startScreen(new Intent(this, MainActivity.class), BaseActivity.TransitionType.SLIDE_IN);
        }
    }

    protected boolean isRedirectDisabled() {
        return false;
    }

    // Pops the back stack down to and including its first entry
    public void popFragmentBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            // Popping by the first entry's id with POP_BACK_STACK_INCLUSIVE removes every entry,
            // e.g. all 3 of 3; the count check avoids reading entry 0 of an empty stack.
            manager.popBackStack(manager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Both calls share one try, so if the password reset throws, the exception is reported and
     * activation storage is not cleared.
     */
    protected void clearSdkData() {
        try {
            PasswordFactory.create().reset();
            ActivationStorage.getInstance().clear();
        } catch (DPAPPSFrameworkException e) {
            ErrorReporter.reportError(e);
        }
    }

    /**
     * BasePresenterActivity reuses this for showLoading, and reuses onViewPaused for hideLoading.
     */
    @Override
    public void onViewResumed() {
        LoaderUtils.showLoader(this);
    }

    @Override
    public void onViewPaused() {
        LoaderUtils.removeLoader(this);
    }

    protected void startScreen(Intent intent, TransitionType transitionType) {
        startScreen(intent, -1, transitionType, false, false);
    }

    protected void startScreen(Intent intent, TransitionType transitionType, boolean clearTop) {
        startScreen(intent, -1, transitionType, false, clearTop);
    }

    /**
     * A requestCode of -1 means plain startActivity, and any other value means
     * startActivityForResult. overridePendingTransition is called right after the start, so it
     * applies to this launch; NONE keeps the default animation. Unless keepCurrentScreen is set,
     * this screen is finished; with clearTop, finishAffinity also finishes the activities below it
     * in the task that share its affinity.
     */
    protected void startScreen(Intent intent,
                               int requestCode,
                               TransitionType transitionType,
                               boolean keepCurrentScreen,
                               boolean clearTop) {

        if (requestCode == -1) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }

        int enterAnim, exitAnim;
        if (transitionType == TransitionType.SLIDE_IN) {
            enterAnim = R.anim.slide_left_enter;
            exitAnim = R.anim.slide_left_exit;
            overridePendingTransition(enterAnim, exitAnim);
        } else if (transitionType == TransitionType.SLIDE_OUT) {
            enterAnim = R.anim.slide_right_enter;
            exitAnim = R.anim.slide_right_exit;
            overridePendingTransition(enterAnim, exitAnim);
        }
        // Close this screen unless asked to keep it
        if (!keepCurrentScreen) {
            if (clearTop) {
                ActivityCompat.finishAffinity(this);
            } else {
                finish();
            }
        }
    }

    /**
     * Passes true to FragmentNavigator, as replaceAuthFragment does, with slide-left animations
     * into fragment_container.
     */
    protected void addFragment(Fragment fragment) {
        FragmentNavigator navigator = new FragmentNavigator(getSupportFragmentManager(), R.id.fragment_container, fragment, true);
        navigator.setSlideLeftAnimations();
        navigator.commit();
    }

    public enum TransitionType {
        SLIDE_IN,
        SLIDE_OUT,
        NONE
    }
}
