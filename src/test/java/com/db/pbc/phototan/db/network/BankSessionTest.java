/*
 * ActivatedPhone sets up the bank and the device in start and tears them down in stop. It also
 * provides the login, the desk setup calls, the serial and the phone. One test calls the API
 * client directly while holding a stale token, and expects the pending transaction back with a new
 * token stored. The other test sets bank.minVersion and expects an update dialog that back cannot
 * close.
 */
package com.db.pbc.phototan.db.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.db.pbc.phototan.db.activities.scan.ActivatedPhone;
import com.db.pbc.phototan.db.authtoken.AuthTokenStorage;
import com.db.pbc.phototan.db.model.Transaction;
import com.db.pbc.phototan.db.services.authorisation.ApiClientFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The app's session with the bank: the bearer token and the version check. */
@RunWith(RobolectricTestRunner.class)
public class BankSessionTest {

    private final ActivatedPhone device = new ActivatedPhone();

    @Before
    public void activate() throws Exception {
        device.start();
    }

    @After
    public void stopBank() {
        device.stop();
        // Only the update test sets bank.minVersion. Clearing it after each test keeps later tests
        // from seeing an outdated version.
        System.clearProperty("bank.minVersion");
    }

    @Test
    public void staleTokenIsRenewedThroughSignedChallengesAndTheRequestRetried() throws Exception {
        device.login();
        // desk places a pending transaction for this device's serial on the bank side, so the
        // retried request has something to return.
        device.desk("transaction?serial=" + device.serial + "&title=Payment&Amount=12.50%20EUR");
        // Overwrites the token the login stored, so the request starts with a token the bank does
        // not accept.
        AuthTokenStorage.getInstance().saveToken("stale");

        List<Transaction> pending = ApiClientFactory.create(RuntimeEnvironment.getApplication()).getPendingTransactions().blockingFirst();

        assertEquals(1, pending.size());
        // The serial is compared ignoring case.
        assertTrue(device.serial.equalsIgnoreCase(pending.get(0).getSerialNumber()));
        assertNotEquals("stale", AuthTokenStorage.getInstance().loadToken());
    }

    @Test
    public void outdatedVersionShowsTheUpdateDialog() throws Exception {
        // A minimum version of 999.0.0 marks the app as outdated, so the launch screen must
        // mention an update.
        System.setProperty("bank.minVersion", "999.0.0");
        String screen = device.phone.launch();
        assertTrue(screen, screen.contains("update"));
        // The dialog can't be cancelled: back leaves it showing.
        screen = device.phone.command("back");
        assertTrue(screen, screen.contains("update"));
    }
}
