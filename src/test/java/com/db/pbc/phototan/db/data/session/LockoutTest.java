/*
 * Tests what happens when the screen goes off in the middle of a flow, through Phone commands
 * against a local BankServer that is restarted for each test. A half-done activation, marked by a
 * saved device code, is wiped when the screen goes off and on, and the app goes back to
 * HomeActivity. After a timeout on the settings screen, the app comes back to a single
 * HomeActivity, so one back leaves the app.
 */
package com.db.pbc.phototan.db.data.session;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.db.pbc.phototan.db.sdk.activation.ActivationStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bank.BankServer;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class LockoutTest {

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
    public void screenOffWipesTheHalfDoneActivationAndReturnsHomeThroughMain() throws Exception {
        phone.launch();
        phone.command("tap android:button1");
        phone.command("tap bt_continue");
        // A device code shown: the activation is half done.
        ActivationStorage.getInstance().saveDeviceCode("12345678");

        phone.command("screen off");
        String screen = phone.command("screen on");

        assertTrue(screen, screen.startsWith("= com.db.pbc.phototan.db.activities.home.HomeActivity"));
        assertNull(ActivationStorage.getInstance().getDeviceCode());
    }

    @Test
    public void screenOffOnTheSettingsPastTheTimeoutReturnsToOneHome() throws Exception {
        phone.launch();
        phone.command("tap android:button1");
        phone.command("tap bt_continue");
        phone.command("type et_pin 482915");
        phone.command("type et_pin 482915");
        phone.command("tap settings_button");

        phone.command("screen off");
        // wait 301 lets 301 seconds pass with the screen off. That is just past the five-minute
        // limit that PinJobsTest brackets with 299 and 301 seconds.
        phone.command("wait 301");
        String screen = phone.command("screen on");
        assertTrue(screen, screen.startsWith("= com.db.pbc.phototan.db.activities.home.HomeActivity"));
        screen = phone.command("type et_pin 482915");
        // The PIN login may bring the fingerprint offer. android:button2, the negative button,
        // dismisses it so that back acts on Home.
        if (screen.contains("\"Not right now\"")) {
            phone.command("tap android:button2");
        }
        // Back from the one Home leaves the app.
        screen = phone.command("back");
        assertTrue(screen, screen.startsWith("= no activity"));
    }
}
