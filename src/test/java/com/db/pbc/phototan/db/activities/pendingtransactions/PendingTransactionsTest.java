package com.db.pbc.phototan.db.activities.pendingtransactions;

import static org.junit.Assert.assertTrue;

import com.db.pbc.phototan.db.activities.scan.ActivatedPhone;
import com.db.pbc.phototan.db.activities.transactionreview.TransactionReviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A transaction queued at the bank's desk, fetched from the pending tile after login. */
@RunWith(RobolectricTestRunner.class)
public class PendingTransactionsTest {

    private final ActivatedPhone device = new ActivatedPhone();

    @Before
    public void queueAndLogIn() throws Exception {
        device.start();
        device.login();
        device.desk("transaction?serial=" + device.serial + "&title=Payment&Amount=12.50%20EUR");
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
        String screen = device.phone.command("tap bt_approve");
        assertTrue(screen, screen.contains("The transaction is complete."));
        String desk = device.desk("transactions");
        assertTrue(desk, desk.contains("\"status\":\"APPROVED\""));
    }

    @Test
    public void declinedTransactionIsRejectedAtTheBank() throws Exception {
        String screen = device.phone.command("tap bt_decline");
        String desk = device.desk("transactions");
        assertTrue(desk + screen, desk.contains("\"status\":\"REJECTED\""));
    }
}
