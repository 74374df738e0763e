/*
 * Drives an activated phone and the bank's desk endpoint through three push cases: an app that was
 * just launched, an app already logged in, and an app in the background. Each test starts the
 * device, logs in, queues a transaction for the device's serial through the desk and has the phone
 * deliver pushes. Assertions read the text description of the screen that each phone command
 * returns. The single device field is stopped after every test by stopBank.
 */
package com.db.pbc.phototan.db.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.os.Process;

import com.db.pbc.phototan.db.activities.scan.ActivatedPhone;
import com.db.pbc.phototan.db.activities.transactionreview.TransactionReviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Push registration at the bank; a transaction pushed to the app opens it, and after the PIN login
 * its review.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * JUnit makes a new instance of the class for each test method, so every test gets its own
     * ActivatedPhone.
     */
    private final ActivatedPhone device = new ActivatedPhone();

    @After
    public void stopBank() {
        device.stop();
    }

    @Test
    public void registeredAppOpensTheReviewOfAPushedTransaction() throws Exception {
        device.start();
        device.login();
        // Login must already have left a push registration that lists this serial at the bank.
        String registrations = device.desk("registrations");
        assertTrue(registrations, registrations.contains(device.serial));

        device.phone.launch();
        // The amount is URL-encoded in the query (%20 for the space), which is why the review
        // later shows it as "12.50 EUR".
        device.desk("transaction?serial=" + device.serial + "&title=Payment&Amount=12.50%20EUR");
        String screen = device.phone.command("push");
        // The desk's push listing is expected to answer with an empty object once the phone has
        // taken the queued message.
        assertEquals("200 {}", device.desk("push"));
        // After a fresh launch the app is not unlocked yet, so the push leads first to the PIN
        // fragment; only typing the PIN reaches the review.
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.pin.FingerprintPinFragment"));
        screen = device.phone.command("type et_pin " + ActivatedPhone.PIN);
        assertTrue(screen, screen.startsWith("= " + TransactionReviewActivity.class.getName()));
        assertTrue(screen, screen.contains("\"12.50 EUR\""));
    }

    @Test
    public void loggedInAppShowsTheReviewOfAPushedTransaction() throws Exception {
        device.start();
        device.login();
        device.desk("transaction?serial=" + device.serial + "&title=Payment&Amount=12.50%20EUR");
        // Rather than asserting on the first screen, until starts from the screen the push
        // returned and waits for one that shows the amount.
        String screen = device.until("\"12.50 EUR\"", device.phone.command("push"));
        assertTrue(screen, screen.startsWith("= " + TransactionReviewActivity.class.getName()));
        device.phone.command("tap bt_approve");
        // The approval must be visible at the bank: the desk's transaction list has to carry
        // status APPROVED.
        String desk = device.desk("transactions");
        assertTrue(desk, desk.contains("\"status\":\"APPROVED\""));
    }

    @Test
    public void aPushToTheAppInTheBackgroundIsANotificationThatOpensOnlyThisApp() throws Exception {
        device.start();
        device.login();
        // Robolectric's ActivityManager shadow is given this process with cached importance, so
        // the app takes itself to be in the background when the push arrives.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = Process.myPid();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setProcesses(List.of(process));

        device.desk("transaction?serial=" + device.serial + "&title=Payment&Amount=12.50%20EUR");
        device.phone.command("push");
        // Only the first posted notification is checked; its content intent must be immutable and
        // addressed explicitly to this app's package.
        PendingIntent open = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .getAllNotifications().get(0).contentIntent;
        assertTrue(shadowOf(open).isImmutable());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), shadowOf(open).getSavedIntent().getPackage());
    }
}
