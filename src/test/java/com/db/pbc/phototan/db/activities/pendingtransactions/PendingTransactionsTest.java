/*
 * Before each test the phone is activated and then logged in again. review queues a payment at the
 * desk, taps the pending tile and checks the title and amount on the review screen. Each test
 * answers the payment and then reads the desk's transactions listing to find the status the bank
 * recorded. In the expiry case the test waits out a five-second lifetime before approving.
 */
package com.db.pbc.phototan.db.activities.pendingtransactions;

import static org.junit.Assert.assertTrue;

import com.db.pbc.phototan.db.activities.scan.ActivatedPhone;
import com.db.pbc.phototan.db.activities.transactionreview.TransactionReviewActivity;
import com.db.pbc.phototan.nb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A transaction queued at the bank's desk, fetched from the pending tile after login and answered. */
@RunWith(RobolectricTestRunner.class)
public class PendingTransactionsTest {

    private final ActivatedPhone device = new ActivatedPhone();

    @Before
    public void logIn() throws Exception {
        device.start();
        device.login();
    }

    /** Queues a payment at the desk (with the given extra parameters) and opens it from the pending tile. */
    private void review(String extra) throws Exception {
        // extra is appended to the desk query, such as "&ttl=5" to give the transaction a short
        // lifetime.
        device.desk("transaction?serial=" + device.serial + "&title=Payment&Amount=12.50%20EUR" + extra);
        String screen = device.phone.command("tap inc_transactions_button");
        assertTrue(screen, screen.startsWith("= " + TransactionReviewActivity.class.getName()));
        assertTrue(screen, screen.contains("\"Payment\"") && screen.contains("\"12.50 EUR\""));
    }

    @After
    public void stopBank() {
        device.stop();
    }

    @Test
    public void approvedTransactionIsApprovedAtTheBank() throws Exception {
        review("");
        String screen = device.phone.command("tap bt_approve");
        assertTrue(screen, screen.contains("The transaction is complete."));
        String desk = device.desk("transactions");
        // The listing is searched as text for the status field rather than parsed as JSON.
        assertTrue(desk, desk.contains("\"status\":\"APPROVED\""));
    }

    @Test
    public void declinedTransactionIsRejectedAtTheBank() throws Exception {
        review("");
        String screen = device.phone.command("tap bt_decline");
        String desk = device.desk("transactions");
        // The screen is added to the failure message so a failure also shows what the phone
        // displayed.
        assertTrue(desk + screen, desk.contains("\"status\":\"REJECTED\""));
    }

    @Test
    public void approvingAnExpiredTransactionShowsItExpired() throws Exception {
        review("&ttl=5");
        // The bank's own clock runs on while the user reads.
        Thread.sleep(5000);
        // The approval reaches the bank after the ttl, so the app shows pending_error_expired and
        // the desk lists the transaction as EXPIRED.
        String screen = device.phone.command("tap bt_approve");
        assertTrue(screen, screen.contains(RuntimeEnvironment.getApplication().getString(R.string.pending_error_expired)));
        String desk = device.desk("transactions");
        assertTrue(desk, desk.contains("\"status\":\"EXPIRED\""));
    }
}
