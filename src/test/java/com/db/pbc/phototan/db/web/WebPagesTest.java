/*
 * Runs the phone against a local bank server to check the help and data privacy web screens.
 * Before each test the server is started with 0 as its port, and the port it returns goes into the
 * bank.url system property; after each test the server is stopped and the property cleared. Both
 * tests first reach home through the first-start dialogs, then tap buttons and read the screen
 * text that the phone returns.
 */
package com.db.pbc.phototan.db.web;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bank.BankServer;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private final Phone phone = new Phone();

    @Before
    public void startBank() throws Exception {
        System.setProperty("bank.url", "https://localhost:" + BankServer.start(0));
    }

    @After
    public void stopBank() {
        BankServer.stop();
        // Clearing the property keeps this server's URL from reaching later test classes in the
        // same JVM.
        System.clearProperty("bank.url");
    }

    /** The first start's one-time dialogs, and the set-PIN screen left for later. */
    private void toActivationHome() throws Exception {
        // The steps must run in this order: the first dialog's positive button, then continue,
        // then cancel on the set-PIN screen.
        phone.launch();
        phone.command("tap android:button1");
        phone.command("tap bt_continue");
        phone.command("tap tv_cancel");
    }

    @Test
    public void helpLoadsTheNotActivatedPageHandsMailAndPhoneLinksOnAndGoesBackHome() throws Exception {
        toActivationHome();
        String screen = phone.command("tap help_button");
        assertTrue(screen, screen.startsWith("= com.db.pbc.phototan.db.activities.help.HelpActivity"));
        assertTrue(screen, screen.contains("\"https://localhost:8443/pages/help_not_activated_url.html\""));

        // Links are fed to the page; mailto and tel must leave the app as SENDTO and DIAL intents
        // rather than load in the web view.
        screen = phone.command("link mailto:service@bank.example");
        assertTrue(screen, screen.contains("other app: android.intent.action.SENDTO mailto:service@bank.example"));
        screen = phone.command("link tel:+4969123456");
        assertTrue(screen, screen.contains("other app: android.intent.action.DIAL tel:+4969123456"));

        screen = phone.command("back");
        assertTrue(screen, screen.startsWith("= com.db.pbc.phototan.db.activities.home.HomeActivity"));
    }

    @Test
    public void dataPrivacyOfflineShowsTheNoInternetScreenAndOnlineThePage() throws Exception {
        toActivationHome();
        // The network is switched off before the screen opens, so the error fragment shows and the
        // page URL is never loaded.
        phone.command("network off");

        String screen = phone.command("tap data_privacy_button");
        assertTrue(screen, screen.startsWith("= com.db.pbc.phototan.db.activities.dataprivacy.DataPrivacyActivity"));
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.errors.NoInternetErrorFragment"));
        assertTrue(screen, !screen.contains("data_privacy_url.html"));

        // Home asks for the PIN again; it is left for later once more.
        phone.command("back");
        phone.command("tap tv_cancel");
        // With the network back on, opening the same screen again must load the page URL.
        phone.command("network on");
        screen = phone.command("tap data_privacy_button");
        assertTrue(screen, screen.contains("\"https://localhost:8443/pages/data_privacy_url.html\""));
    }
}
