/*
 * Drives the app's first start and its splash screen under Robolectric. The first test works
 * through the text screens that Phone returns, against a local BankServer. The other two tests
 * drive SplashActivity directly through an ActivityController and inspect the fragment it shows or
 * the intents it started. Before each test a fresh bank is started and its address is put into the
 * bank.url property. After each test the bank is stopped and the property is cleared.
 */
package com.db.pbc.phototan.db.activities.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.db.pbc.phototan.db.activities.main.MainActivity;
import com.db.pbc.phototan.db.errors.NoPermissionsErrorFragment;
import com.db.pbc.phototan.nb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import bank.BankServer;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    private final Phone phone = new Phone();

    @Before
    public void startBank() throws Exception {
        // The number BankServer.start returns becomes the port of the https address. It is set
        // here, before any test launches the phone, so the app reaches this server.
        System.setProperty("bank.url", "https://localhost:" + BankServer.start(0));
    }

    @After
    public void stopBank() {
        BankServer.stop();
        // Clearing the property keeps the next test from seeing the address of a stopped server.
        System.clearProperty("bank.url");
    }

    @Test
    public void firstStartGoesHomeToActivationThroughTheOneTimeDialogsToSetPin() throws Exception {
        // The screen text that launch returns starts with "= " and the activity's class name. It
        // also names each fragment and each dialog title, and these asserts search for them.
        String screen = phone.launch();
        assertTrue(screen, screen.startsWith("= com.db.pbc.phototan.db.activities.home.HomeActivity"));
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.home.ActivationHomeFragment"));
        assertTrue(screen, screen.contains("#alertTitle \"Data privacy\""));

        // android:button1 is the dialog's positive button. Accepting the privacy dialog leads on
        // to the push info dialog, and its continue button leads to setting the PIN.
        screen = phone.command("tap android:button1");
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.dialogs.PushInfoDialog"));

        screen = phone.command("tap bt_continue");
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.pin.SetPinFragment"));
    }

    @Test
    public void permanentlyDeniedPhonePermissionShowsTheErrorThatOpensSettingsOrLeaves() throws Exception {
        // setup takes the activity through create, start and resume before the permission result
        // is fed in by hand.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The user denied the phone permission and asked not to be asked again.
        splash.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The pause and resume cycle, followed by idling the main looper, runs the work queued
        // since the denial. Without it the fragment container may not yet hold the error fragment.
        splash.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = splash.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(String.valueOf(shown), shown instanceof NoPermissionsErrorFragment);
        View footer = splash.get().findViewById(R.id.footer_error);
        // bt_approve must start the app-details settings screen. bt_decline must then finish the
        // activity.
        footer.findViewById(R.id.bt_approve).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash.get()).getNextStartedActivity().getAction());
        footer.findViewById(R.id.bt_decline).performClick();
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void leavingAndReturningWhileStartingOpensMainOnce() {
        // Each io() scheduler is replaced by a TestScheduler, so the start-up work waits until
        // triggerActions is called. This lets the pause and resume happen while that work is still
        // pending.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        // The permission is granted in advance, so this test starts with the permission that the
        // second test denies.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        try {
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            // The user leaves and comes back before the start-up checks are done.
            splash.pause().resume();
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();

            int mains = 0;
            // Drains every intent the activity started and counts those aimed at MainActivity,
            // ignoring any intent with no component. Exactly one start passes; a second start
            // caused by the pause and resume would fail the test.
            for (Intent next; (next = shadowOf(splash.get()).getNextStartedActivity()) != null; ) {
                mains += next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName()) ? 1 : 0;
            }
            assertEquals(1, mains);
        } finally {
            // Resetting the handler in finally restores the normal io scheduler even when an
            // assert fails. Later tests therefore don't run on the held TestScheduler.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
    }
}
