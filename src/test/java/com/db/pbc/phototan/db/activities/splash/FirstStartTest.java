package com.db.pbc.phototan.db.activities.splash;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bank.BankServer;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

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
    public void firstStartGoesHomeToActivationThroughTheOneTimeDialogsToSetPin() throws Exception {
        String screen = phone.launch();
        assertTrue(screen, screen.startsWith("= com.db.pbc.phototan.db.activities.home.HomeActivity"));
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.home.ActivationHomeFragment"));
        assertTrue(screen, screen.contains("#alertTitle \"Data privacy\""));

        screen = phone.command("tap android:button1");
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.dialogs.PushInfoDialog"));

        screen = phone.command("tap bt_continue");
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.pin2.SetPinFragment"));
    }
}
