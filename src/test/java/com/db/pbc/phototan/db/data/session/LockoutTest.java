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
}
