/*
 * Tests the scan screen of an activated phone. Each test has the desk print a code for a
 * transaction, a deactivation or a letter, opens ScanActivity from the activity last resumed, and
 * shows the printed PNG to its camera or passes text straight to onImageCaptured. Results are
 * checked against the screen dump, the desk's answers and the token repository. Two tests rely on
 * the real clock and one starts capture twice in a row.
 */
package com.db.pbc.phototan.db.activities.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.db.pbc.phototan.db.contract.activation.TokenRepositoryFactory;
import com.db.pbc.phototan.db.ui.camera.CameraFragment;
import com.db.pbc.phototan.nb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    private final ActivatedPhone device = new ActivatedPhone();

    @Before
    public void activate() throws Exception {
        device.start();
    }

    @After
    public void stopBank() {
        device.stop();
    }

    /** Opens the scan screen the way the home's scan tile does. */
    private void openScan() throws Exception {
        // top() is the activity last resumed; starting ScanActivity from it mimics the scan tile,
        // and the show command confirms the scan screen is in front.
        device.top().startActivity(new Intent(device.top(), ScanActivity.class));
        String screen = device.phone.command("show");
        assertTrue(screen, screen.startsWith("= " + ScanActivity.class.getName()));
    }

    /** Shows the scan screen the code text, as the camera hands on what it read. */
    private String scan(String code) throws Exception {
        // Once the screen is open, the text goes straight to onImageCaptured, with no camera
        // image.
        openScan();
        ((ScanActivity) device.top()).onImageCaptured(code);
        return device.phone.command("show");
    }

    /** Shows the scan screen's camera the code the desk printed last. */
    private String scanPrinted() throws Exception {
        openScan();
        return showPrinted();
    }

    /** Holds the camera on screen over the code the desk printed last. */
    private String showPrinted() throws Exception {
        // The camera command takes a path, so the PNG bytes are written to a new temporary file
        // each time.
        File png = File.createTempFile("code", ".png");
        Files.write(png.toPath(), device.lastPng);
        return device.phone.command("camera " + png);
    }

    @Test
    public void scannedTransactionShowsItsFieldsAndATanTheBankAccepts() throws Exception {
        // The same query is reused for the tan check, so the desk matches the TAN against the
        // transaction it printed.
        String query = "serial=" + device.serial + "&title=Transfer&Amount=12.50%20EUR&IBAN=DE0012345678";
        device.desk("code?" + query);
        String screen = scanPrinted();
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.ui.transaction.TransactionFragment"));
        assertTrue(screen, screen.contains("\"Transfer\"") && screen.contains("\"12.50 EUR\"")
                && screen.contains("\"DE0012345678\""));
        // The first quoted run of eight digits on the screen is taken as the TAN.
        Matcher tan = Pattern.compile("\"(\\d{8})\"").matcher(screen);
        assertTrue(screen, tan.find());
        assertEquals("200 TAN accepted", device.desk("tan?" + query + "&signature=" + tan.group(1)));
    }

    @Test
    public void scannedDeactivationRemovesTheTokenAfterConfirming() throws Exception {
        device.desk("deactivation?serial=" + device.serial);
        String screen = scanPrinted();
        // The serial appears with a -1 suffix; the token stays until button1 confirms the
        // deactivation.
        assertTrue(screen, screen.contains(device.serial + "-1"));
        assertTrue(TokenRepositoryFactory.create().hasToken(device.serial));
        device.phone.command("tap android:button1");
        assertFalse(TokenRepositoryFactory.create().hasToken(device.serial));
    }

    @Test
    public void letterForAKnownSerialAsksToOverwriteAndANinthTokenIsRefused() throws Exception {
        // A letter for the serial that is already active; button2 declines the replacement.
        device.desk("letter?serial=" + device.serial);
        String screen = scanPrinted();
        assertTrue(screen, screen.contains("Do you want to replace the activation?"));
        device.phone.command("tap android:button2");
        // Seven more activations plus the one from setup give eight tokens, so the next letter
        // would be a ninth and is refused.
        for (int i = 0; i < 7; i++) {
            device.activate();
        }
        device.desk("letter");
        screen = scanPrinted();
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.errors.MaxActivatedAccountsErrorFragment"));
    }

    @Test
    public void letterForAKnownSerialReplacedWithYesGivesASignatureTheBankAcceptsAndGoesHome() throws Exception {
        // Logged in, the app has registered for push: the confirmation goes home without asking again.
        device.login();
        device.desk("letter?serial=" + device.serial);
        scanPrinted();
        // button1 accepts the replacement; the device code the screen then shows goes to the desk,
        // which prints a new activation code.
        String screen = device.phone.command("tap android:button1");
        Matcher deviceCode = Pattern.compile("#tv_device_code \"(\\d+)\"").matcher(screen);
        assertTrue(screen, deviceCode.find());
        device.desk("activation?serial=" + device.serial + "&deviceCode=" + deviceCode.group(1));
        // Approve, confirm the code was entered at the bank, then approve again to open the camera
        // for the activation code.
        device.phone.command("tap bt_approve");
        device.phone.command("tap android:button1");
        device.phone.command("tap bt_approve");
        screen = showPrinted();
        Matcher signature = Pattern.compile("#tv_signature \"(\\d+)\"").matcher(screen);
        assertTrue(screen, signature.find());
        assertEquals("200 activated " + device.serial, device.desk("check?serial=" + device.serial
                + "&signature=" + signature.group(1) + "&pin=" + ActivatedPhone.PIN));
        // The last approve and confirmation land on home with no Notifications dialog, because
        // login had already registered for push.
        device.phone.command("tap bt_approve");
        screen = device.phone.command("tap android:button1");
        assertTrue(screen, screen.startsWith("= com.db.pbc.phototan.db.activities.home.HomeActivity"));
        assertFalse(screen, screen.contains("\"Notifications\""));
    }

    @Test
    public void unreadableCodeAndTwentySecondsWithoutACodeShowTheirErrors() throws Exception {
        // Text that is not a code leads to the generic error with the read-failure message.
        String screen = scan("not a code");
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.errors.GenericErrorFragment"));
        assertTrue(screen, screen.contains("\"The code could not be read. Please scan it again.\""));

        // Opened again with nothing shown to the camera; 21 seconds is just past the twenty-second
        // timeout in the test's name.
        openScan();
        // The scanner's timeout runs on the real clock.
        Thread.sleep(21000);
        screen = device.phone.command("show");
        assertTrue(screen, screen.contains("\"The request timed out. Please try again.\""));
    }

    /** The camera coming up is no error: the screen asks for no permission while it reads the code. */
    @Test
    public void cameraComingUpIsNoError() throws Exception {
        device.desk("code?serial=" + device.serial + "&title=Transfer&Amount=1.00%20EUR");
        String screen = scanPrinted();
        assertTrue(screen, screen.contains("TransactionFragment"));
        // A null last requested permission means the activity never asked for one while the camera
        // came up.
        assertNull(shadowOf(device.top()).getLastRequestedPermission());
    }

    /** The camera started again at once (its screen entering right after a restart) still reads the code. */
    @Test
    public void cameraStartedTwiceAtOnceReadsTheCode() throws Exception {
        device.desk("code?serial=" + device.serial + "&title=Transfer&Amount=1.00%20EUR");
        openScan();
        // The camera fragment in fragment_container gets startCapture, then onCreateAnimation as
        // its screen entering would, so capture is started twice before the code is shown.
        CameraFragment camera = (CameraFragment) ((ScanActivity) device.top()).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        camera.startCapture();
        camera.onCreateAnimation(0, true, 0);
        String screen = showPrinted();
        assertTrue(screen, screen.contains("TransactionFragment"));
    }
}
