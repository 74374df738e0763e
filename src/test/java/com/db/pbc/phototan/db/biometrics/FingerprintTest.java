/*
 * Tests run through Phone commands against a local BankServer that is restarted for each test.
 * setPinAndLogInWithPin goes from first start to a set PIN, logs out and logs back in with that
 * PIN, and returns the screen that shows the offer. enableFromOffer builds on it and accepts the
 * offer with a recognised finger. Every test starts from that enabled state. BiometricsStorage is
 * then read directly, so the stored flag is checked and not just the screen.
 */
package com.db.pbc.phototan.db.biometrics;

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
 * The fingerprint jobs, driven through the phone like a user: the offer after the first PIN login,
 * the fingerprint login, and the switch in the security settings.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {

    /**
     * The same value is used to set the PIN and to log in, so the later logins match what was set.
     * The app accepts it as a new PIN.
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

    /** First start up to a set PIN, then log out and log in with the PIN: the offer comes. */
    private String setPinAndLogInWithPin() throws Exception {
        phone.launch();
        phone.command("tap android:button1");
        phone.command("tap bt_continue");
        phone.command("type et_pin " + PIN);
        // The second type confirms the PIN. The assert checks that the confirm screen has gone,
        // which means the PIN was taken.
        String screen = phone.command("type et_pin " + PIN);
        assertFalse(screen, screen.contains("fragment com.db.pbc.phototan.db.pin.ConfirmSetPinFragment"));
        // Logging out shows the PIN check screen, FingerprintPinFragment, and the PIN login typed
        // there brings the fingerprint offer.
        screen = phone.command("tap bt_logout");
        assertTrue(screen, screen.contains("FingerprintPinFragment"));
        return phone.command("type et_pin " + PIN);
    }

    /** The offer after the first PIN login, then enabled with a recognised finger. */
    private void enableFromOffer() throws Exception {
        String screen = setPinAndLogInWithPin();
        assertTrue(screen, screen.contains("\"Log in with fingerprint\""));
        assertTrue(screen, screen.contains("\"Not right now\""));
        // finger ok answers the offer's prompt with a recognised finger. The positive button then
        // closes the success dialog.
        screen = phone.command("finger ok");
        assertTrue(screen, screen.contains("\"Fingerprint recognised.\""));
        phone.command("tap android:button1");
    }

    @Test
    public void offerAfterFirstPinLoginEnablesFingerprint() throws Exception {
        enableFromOffer();
        // The flag is read straight from storage, not inferred from the screen.
        assertTrue(new BiometricsStorage().isBiometricsEnabled());

        // The next login asks for the finger.
        String screen = phone.command("tap bt_logout");
        assertTrue(screen, screen.contains("\"Unlock with fingerprint\""));
    }

    @Test
    public void fingerLogsInAfterTryAgainAndFiveFailuresFallBackToThePin() throws Exception {
        enableFromOffer();

        String screen = phone.command("tap bt_logout");
        assertTrue(screen, screen.contains("\"Unlock with fingerprint\""));
        screen = phone.command("finger fail");
        assertTrue(screen, screen.contains("\"Not recognised. Try again.\""));
        screen = phone.command("finger ok");
        assertFalse(screen, screen.contains("FingerprintPinFragment"));
        assertTrue(screen, screen.contains("#bt_logout"));

        phone.command("tap bt_logout");
        // After the five failures in the loop, one more failed touch leaves the "Fingerprint not
        // recognised" dialog on screen. Only that last screen is checked, and the dialog's
        // positive button drops back to the PIN check.
        for (int i = 0; i < 5; i++) {
            screen = phone.command("finger fail");
        }
        screen = phone.command("finger fail");
        assertTrue(screen, screen.contains("\"Fingerprint not recognised\""));
        screen = phone.command("tap android:button1");
        assertTrue(screen, screen.contains("FingerprintPinFragment"));
        // A correct PIN still logs in after the fallback from fingerprint.
        screen = phone.command("type et_pin " + PIN);
        assertFalse(screen, screen.contains("FingerprintPinFragment"));
    }

    @Test
    public void securitySwitchTurnsFingerprintOffAndOn() throws Exception {
        enableFromOffer();

        phone.command("tap settings_button");
        String screen = phone.command("tap sb_security_settings");
        assertTrue(screen, screen.contains("#switch_fingerprint"));
        // Turning the switch off needs no finger. Turning it on asks for one, and only a
        // recognised touch stores the flag.
        phone.command("tap switch_fingerprint");
        assertFalse(new BiometricsStorage().isBiometricsEnabled());

        screen = phone.command("tap switch_fingerprint");
        assertTrue(screen, screen.contains("\"Touch the fingerprint sensor to confirm.\""));
        screen = phone.command("finger ok");
        assertTrue(screen, new BiometricsStorage().isBiometricsEnabled());
    }
}
