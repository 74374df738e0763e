/*
 * Each test starts from an ActivatedPhone that has been started and logged in. desk sets up the
 * bank's side before a step, such as the PIN the bank holds or an outage with a given status.
 * until re-reads the screen while the bank check runs. security and changePin are the shared steps
 * from home to the screen that follows typing the current PIN.
 */
package com.db.pbc.phototan.db.pinflow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.db.pbc.phototan.db.activities.scan.ActivatedPhone;
import com.db.pbc.phototan.db.biometrics.BiometricsStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * With a token activated, a PIN change and the fingerprint switch are checked at the bank first: the
 * bank's answer decides whether the flow goes on, counts a wrong PIN, or shows an error screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlinePinCheckTest {

    private final ActivatedPhone device = new ActivatedPhone();

    @Before
    public void activateAndLogIn() throws Exception {
        device.start();
        device.login();
    }

    @After
    public void stopBank() {
        device.stop();
    }

    /** From home to the security settings. */
    private void security() throws Exception {
        device.phone.command("tap settings_button");
        device.phone.command("tap sb_security_settings");
    }

    /** Change PIN from the security settings, with the current PIN; gives the screen after it. */
    private String changePin() throws Exception {
        String screen = device.phone.command("tap sb_change_pin");
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.pin.CurrentPinFragment"));
        // Types the PIN that ActivatedPhone set, so any refusal comes from the bank and not from a
        // typing mistake.
        return device.phone.command("type et_pin " + ActivatedPhone.PIN);
    }

    @Test
    public void changePinGoesOnOnceTheBankAcceptsThePin() throws Exception {
        security();
        String screen = changePin();
        // The loading fragment shows while the bank checks the PIN. until then waits for
        // NewPinFragment.
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.pin.ChangePinLoadingFragment"));
        screen = device.until("NewPinFragment", screen);
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.pin.NewPinFragment"));
    }

    @Test
    public void aPinTheBankRefusesCountsAsAWrongAttempt() throws Exception {
        // The bank is given 000000 as the PIN. The correct local PIN is therefore refused there
        // and counted as the first wrong attempt, leaving 4 of 5.
        device.desk("pin?serial=" + device.serial + "&pin=000000");
        security();
        String screen = device.until("attempts left", changePin());
        assertTrue(screen, screen.contains("#alertTitle \"Wrong PIN\""));
        assertTrue(screen, screen.contains("You have 4 of 5 attempts left."));
    }

    @Test
    public void bankErrorsAndNoInternetHaveTheirOwnScreens() throws Exception {
        security();
        // Status 500 leads to ServerNoticeErrorFragment and 404 leads to ServerErrorFragment. The
        // back after each error leaves a screen where sb_change_pin can be tapped again.
        device.desk("outage?status=500");
        String screen = device.until("ErrorFragment", changePin());
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.errors.ServerNoticeErrorFragment"));
        device.phone.command("back");

        device.desk("outage?status=404");
        screen = device.until("ErrorFragment", changePin());
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.errors.ServerErrorFragment"));
        device.phone.command("back");

        // With the network off, no until is needed: the no-internet fragment is already on the
        // screen that changePin returns.
        device.phone.command("network off");
        screen = changePin();
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.errors.ChangePinNoInternetFragment"));
    }

    @Test
    public void fingerprintSwitchIsCheckedAtTheBank() throws Exception {
        security();
        device.desk("outage?status=500");
        // The finger is confirmed before the bank answers. With the outage, the flag stays off and
        // the error screen carries the Fingerprint header.
        device.phone.command("tap switch_fingerprint");
        String screen = device.until("ErrorFragment", device.phone.command("finger ok"));
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.errors.ServerNoticeErrorFragment"));
        assertTrue(screen, screen.contains("#tv_header_text \"Fingerprint\""));
        assertFalse(new BiometricsStorage().isBiometricsEnabled());
        device.phone.command("back");

        // Status 0 replaces the outage, so the same switch and finger now store the flag and
        // return to SecuritySettingsFragment.
        device.desk("outage?status=0");
        device.phone.command("tap switch_fingerprint");
        screen = device.until("SecuritySettingsFragment", device.phone.command("finger ok"));
        assertTrue(screen, new BiometricsStorage().isBiometricsEnabled());
    }
}
