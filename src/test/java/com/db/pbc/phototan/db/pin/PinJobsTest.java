/*
 * Each test runs against a local BankServer that is restarted for it. toSetPin goes from first
 * start, past the privacy and push dialogs, to SetPinFragment. setPin then types the PIN twice and
 * expects the activation home. Every test builds on these two helpers. until re-reads the screen
 * with show, because background work can finish after a command has already returned its screen.
 */
package com.db.pbc.phototan.db.pin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bank.BankServer;
import phone.Phone;

/**
 * The PIN jobs, driven through the phone like a user: set the PIN, log in with it, forgot PIN,
 * log out and the automatic log-out, change the PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class PinJobsTest {

    /**
     * HOME and CHECK_PIN are the lines the screen text holds on the activation home and on the PIN
     * check screen.
     */
    private static final String HOME = "fragment com.db.pbc.phototan.db.home.ActivationHomeFragment";
    /**
     * The PIN check after a log-out or a timeout is FingerprintPinFragment.
     */
    private static final String CHECK_PIN = "fragment com.db.pbc.phototan.db.pin.FingerprintPinFragment";
    /**
     * Accepted as a new PIN, unlike 123456, which the app rejects as too weak.
     */
    private static final String PIN = "482915";

    private final Phone phone = new Phone();

    @Before
    public void startBank() throws Exception {
        System.setProperty("bank.url", "https://localhost:" + BankServer.start(0));
    }

    @After
    public void stopBank() {
        BankServer.stop();
        System.clearProperty("bank.url");
    }

    @Test
    public void setPinRefusesWeakAndMismatchedPinsThenShowsHome() throws Exception {
        toSetPin();
        String screen = phone.command("type et_pin 123456");
        assertTrue(screen, screen.contains("\"PIN too weak\""));
        // Each error dialog is closed with its positive button before the next PIN is typed.
        phone.command("tap android:button1");

        screen = phone.command("type et_pin " + PIN);
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.pin.ConfirmSetPinFragment"));
        // 482916 differs from PIN only in the last digit, so the confirm step refuses it as a
        // mismatch.
        screen = phone.command("type et_pin 482916");
        assertTrue(screen, screen.contains("\"PINs do not match\""));
        phone.command("tap android:button1");

        screen = phone.command("type et_pin " + PIN);
        assertTrue(screen, screen.contains(HOME));
        // No PinFragment is left on the screen, so the PIN flow closed and did not stay behind
        // home.
        assertFalse(screen, screen.contains("PinFragment"));
    }

    @Test
    public void wrongPinCountsDownAndTheFifthLocksOutAndResetsTheApp() throws Exception {
        setPin();
        phone.command("tap bt_logout");
        // The first four wrong PINs count down through 4, 3, 2 and 1 attempts left. The fifth
        // brings the "App reset" dialog instead of a count.
        for (int left = 4; left > 0; left--) {
            String screen = phone.command("type et_pin 482916");
            assertTrue(screen, screen.contains("You have " + left + " of 5 attempts left."));
            phone.command("tap android:button1");
        }
        String screen = phone.command("type et_pin 482916");
        assertTrue(screen, screen.contains("\"App reset\""));

        screen = phone.command("tap android:button1");
        // After the reset the app starts again at SetPinFragment.
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.pin.SetPinFragment"));
    }

    @Test
    public void forgotPinWipesTheAppAndStartsOver() throws Exception {
        setPin();
        phone.command("tap bt_logout");
        // tv_subtitle on the PIN check screen opens the forgot-PIN dialog. Confirming it leads
        // back to SetPinFragment.
        String screen = phone.command("tap tv_subtitle");
        assertTrue(screen, screen.contains("\"Forgot your PIN?\""));

        screen = phone.command("tap android:button1");
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.pin.SetPinFragment"));
    }

    @Test
    public void logoutAndFiveMinutesInTheBackgroundAskForThePin() throws Exception {
        setPin();
        String screen = phone.command("tap bt_logout");
        assertTrue(screen, screen.contains(CHECK_PIN));
        screen = phone.command("type et_pin " + PIN);
        // The first PIN login may offer fingerprint. Its negative button dismisses the offer so
        // the asserts see home.
        if (screen.contains("\"Not right now\"")) {
            screen = phone.command("tap android:button2");
        }
        assertFalse(screen, screen.contains(CHECK_PIN));

        // 299 seconds in the background keeps the session, while 301 seconds asks for the PIN. The
        // two values bracket the five-minute limit by one second on each side.
        screen = phone.command("background 299");
        assertFalse(screen, screen.contains(CHECK_PIN));
        screen = phone.command("background 301");
        assertTrue(screen, screen.contains(CHECK_PIN));
    }

    @Test
    public void changePinWithoutTokensTakesTheNewPin() throws Exception {
        setPin();
        phone.command("tap settings_button");
        phone.command("tap sb_security_settings");
        String screen = phone.command("tap sb_change_pin");
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.pin.CurrentPinFragment"));
        // Checking the current PIN may take background work, so until waits for NewPinFragment to
        // appear.
        screen = until("NewPinFragment", phone.command("type et_pin " + PIN));
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.pin.NewPinFragment"));
        screen = phone.command("type et_pin 739164");
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.pin.ConfirmNewPinFragment"));
        screen = phone.command("type et_pin 739164");
        assertFalse(screen, screen.contains("PinFragment"));

        // Two backs leave the settings so that bt_logout can be tapped.
        phone.command("back");
        phone.command("back");
        screen = phone.command("tap bt_logout");
        assertTrue(screen, screen.contains(CHECK_PIN));
        screen = phone.command("type et_pin " + PIN);
        // The old PIN must now be refused and the new one accepted.
        assertTrue(screen, screen.contains("\"Wrong PIN\""));
        phone.command("tap android:button1");
        screen = phone.command("type et_pin 739164");
        assertFalse(screen, screen.contains(CHECK_PIN));
    }

    private void toSetPin() throws Exception {
        // until waits here because launch and the continue tap can return before the dialog or the
        // fragment appears.
        until("#alertTitle \"Data privacy\"", phone.launch());
        phone.command("tap android:button1");
        until("SetPinFragment", phone.command("tap bt_continue"));
    }

    /** The screen once it shows the text: the app's background work may outlast a command. */
    private String until(String text, String screen) throws Exception {
        // Tries at most 20 show commands. If the text never appears it returns the last screen
        // anyway, so the caller's assert fails with that screen in its message.
        for (int i = 0; i < 20 && !screen.contains(text); i++) {
            screen = phone.command("show");
        }
        return screen;
    }

    private void setPin() throws Exception {
        toSetPin();
        phone.command("type et_pin " + PIN);
        String screen = phone.command("type et_pin " + PIN);
        assertTrue(screen, screen.contains(HOME));
    }
}
