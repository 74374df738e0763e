/*
 * Runs the whole activation on a scripted phone against a bank server started in this process,
 * whose URL reaches the app through the bank.url system property. desk talks to the bank's desk
 * endpoints over HTTP, saving printed letters and activation codes as PNG files or returning
 * status and text. The phone is driven by text commands that each return a dump of the screen.
 * setPin gets through first start, scanLetter opens the camera from the activate tile and shows it
 * an image, and toDeviceCode chains both up to the device code screen.
 */
package com.db.pbc.phototan.db.activities.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.db.pbc.phototan.db.sdk.activation.ActivationStorage;

import bank.BankServer;
import phone.Phone;

/**
 * Activation through the phone: the bank's letter, the device code read to the bank, the bank's
 * activation code, the signature read to the bank.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    /**
     * The PIN is set on the phone and also passed to the desk's check command along with the
     * signature.
     */
    private static final String PIN = "482915";

    /**
     * JUnit makes one instance per test, so each test launches a fresh Phone.
     */
    private final Phone phone = new Phone();
    private String bank;

    @Before
    public void startBank() throws Exception {
        // Port 0 lets the server choose a free port, which start returns; the property is set
        // before the phone launches so the app reaches this server.
        bank = "https://localhost:" + BankServer.start(0);
        System.setProperty("bank.url", bank);
    }

    @After
    public void stopBank() {
        // Stopping the server and clearing the property after each test leaves the next test free
        // to start its own.
        BankServer.stop();
        System.clearProperty("bank.url");
    }

    /** Asks the bank's desk: a PNG answer is saved to {@code png} and its header given, else the status and text. */
    private String desk(String command, File png, String header) throws Exception {
        // Commands are GETs to /desk/<command> with the query passed as is, so callers encode
        // values themselves, as %20 for a space in an amount.
        HttpURLConnection c = (HttpURLConnection) new URL(bank + "/desk/" + command).openConnection();
        // On an error status getInputStream throws, so the error stream is read instead;
        // try-with-resources closes it either way.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            if (png != null) {
                // With a target file the body is saved unchanged and only the named header comes
                // back, such as X-Serial for a letter; the status is not checked here.
                Files.copy(in, png.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return c.getHeaderField(header);
            }
            // Without a file the answer is "<status> <body>", such as the "200 activated <serial>"
            // the main test expects.
            return c.getResponseCode() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }

    /** The text the screen shows in the view of that id. */
    private static String text(String screen, String id) {
        // The dump writes a view's text as #id "text"; the search includes the opening quote so a
        // longer id with the same start is not matched.
        int at = screen.indexOf("#" + id + " \"");
        assertTrue(screen, at >= 0);
        // The text starts after '#', the id, the space and the quote: for tv_signature (12
        // characters) at index 100, that is 100 + 12 + 3 = 115; it ends at the next quote.
        int from = at + id.length() + 3;
        return screen.substring(from, screen.indexOf('"', from));
    }

    /** First start through the one-time dialogs and the PIN the user sets; home with the activate tile. */
    private void setPin() throws Exception {
        phone.launch();
        // button1 dismisses a first-start dialog, then continue, then the PIN twice, once to set
        // it and once to confirm it.
        phone.command("tap android:button1");
        phone.command("tap bt_continue");
        phone.command("type et_pin " + PIN);
        phone.command("type et_pin " + PIN);
    }

    /** Scans the letter from the activate tile on; gives the screen after the scan. */
    private String scanLetter(File letter) throws Exception {
        // Each step asserts the fragment it expects, so a changed flow fails at the step that
        // differs.
        String screen = phone.command("tap inc_activate_button");
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.ui.fragments.ActivationDescriptionFragment"));
        screen = phone.command("tap bt_approve");
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.ui.camera.CameraFragment"));
        return phone.command("camera " + letter);
    }

    /** A new letter from the bank, the PIN set, the letter scanned: the device code step. */
    private String toDeviceCode() throws Exception {
        File letter = File.createTempFile("letter", ".png");
        // Only the letter image is needed here, not its serial.
        desk("letter", letter, "X-Serial");
        setPin();
        String screen = scanLetter(letter);
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.ui.fragments.DeviceCodeFragment"));
        return screen;
    }

    @Test
    public void letterDeviceCodeActivationCodeAndSignatureActivateTheApp() throws Exception {
        File letter = File.createTempFile("letter", ".png");
        File code = File.createTempFile("code", ".png");
        // The serial ties the later activation, check and transaction commands to this letter's
        // token.
        String serial = desk("letter", letter, "X-Serial");
        setPin();

        String screen = scanLetter(letter);
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.ui.fragments.DeviceCodeFragment"));
        String deviceCode = text(screen, "tv_device_code");
        // The device code read off the screen makes the desk print the activation code PNG; the
        // returned X-Message header only has to be present.
        assertNotNull(desk("activation?serial=" + serial + "&deviceCode=" + deviceCode, code, "X-Message"));

        // The first approve asks whether the device code was entered at the bank; button1
        // confirms, and the next approve opens the camera for the activation code.
        screen = phone.command("tap bt_approve");
        assertTrue(screen, screen.contains("\"Have you entered the device code at the bank?\""));
        phone.command("tap android:button1");
        screen = phone.command("tap bt_approve");
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.ui.camera.CameraFragment"));
        screen = phone.command("camera " + code);
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.ui.fragments.SignatureFragment"));
        String signature = text(screen, "tv_signature");
        // The desk is given the on-screen signature and the PIN, and must answer that this serial
        // is activated.
        assertEquals("200 activated " + serial,
                desk("check?serial=" + serial + "&signature=" + signature + "&pin=" + PIN, null, null));

        screen = phone.command("tap bt_approve");
        assertTrue(screen, screen.contains("\"Have you entered the activation code at the bank?\""));
        screen = phone.command("tap android:button1");
        // A Notifications dialog comes before home; its button1 lands on HomeActivity showing the
        // activated HomeFragment.
        assertTrue(screen, screen.contains("#alertTitle \"Notifications\""));
        screen = phone.command("tap android:button1");
        assertTrue(screen, screen.startsWith("= com.db.pbc.phototan.db.activities.home.HomeActivity"));
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.home.HomeFragment"));

        // The first PIN login in the same run gets a session: the transaction queued at the desk shows.
        desk("transaction?serial=" + serial + "&title=Payment&Amount=12.50%20EUR", null, null);
        phone.command("tap bt_logout");
        phone.command("type et_pin " + PIN);
        screen = phone.command("show");
        assertTrue(screen, screen.startsWith("= com.db.pbc.phototan.db.activities.transactionreview.TransactionReviewActivity"));
    }

    @Test
    public void leavingAfterTheDeviceCodeAsksAndGoesHomeNotActivated() throws Exception {
        String screen = toDeviceCode();

        // Back on the device code screen asks a Yes/No question; Yes leads home to
        // ActivationHomeFragment instead of the activated HomeFragment.
        screen = phone.command("back");
        assertTrue(screen, screen.contains("#android:button1 \"Yes\""));
        screen = phone.command("tap android:button1");
        assertTrue(screen, screen.startsWith("= com.db.pbc.phototan.db.activities.home.HomeActivity"));
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.home.ActivationHomeFragment"));
    }

    @Test
    public void fiveMinutesInTheBackgroundResetTheHalfDoneActivation() throws Exception {
        String deviceCode = text(toDeviceCode(), "tv_device_code");

        // After 60 seconds in the background, the same device code is still shown and still
        // stored.
        String screen = phone.command("background 60");
        assertEquals(deviceCode, text(screen, "tv_device_code"));
        assertEquals(deviceCode, ActivationStorage.getInstance().getDeviceCode());

        // 301 seconds is just past five minutes: the half-done activation is dropped, the app is
        // back home and the stored device code is cleared.
        screen = phone.command("background 301");
        assertTrue(screen, screen.startsWith("= com.db.pbc.phototan.db.activities.home.HomeActivity"));
        assertNull(ActivationStorage.getInstance().getDeviceCode());
    }
}
