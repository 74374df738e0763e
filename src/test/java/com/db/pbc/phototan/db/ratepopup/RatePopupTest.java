package com.db.pbc.phototan.db.ratepopup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.db.pbc.phototan.db.activities.scan.ActivatedPhone;
import com.db.pbc.phototan.db.activities.scan.ScanActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rate popup: Home asks for a rating the fifth time it opens after an approved transaction; rating
 * opens the store.
 */
@RunWith(RobolectricTestRunner.class)
public class RatePopupTest {

    private final ActivatedPhone device = new ActivatedPhone();

    @After
    public void stopBank() {
        device.stop();
    }

    /** Scans a transaction code from Home and taps done on its TAN; gives the screen Home shows. */
    private String approveOne() throws Exception {
        device.top().startActivity(new Intent(device.top(), ScanActivity.class));
        device.phone.command("show");
        ((ScanActivity) device.top()).onImageCaptured(device.desk("code?serial=" + device.serial + "&title=Order&Amount=1.00%20EUR"));
        device.phone.command("show");
        return device.phone.command("tap bt_approve");
    }

    @Test
    public void fifthApprovalAsksForARating() throws Exception {
        device.start();
        for (int i = 1; i < 5; i++) {
            String screen = approveOne();
            assertTrue(screen, screen.startsWith("= com.db.pbc.phototan.db.activities.home.HomeActivity"));
            assertFalse(screen, screen.contains("\"Rate the app\""));
        }
        String screen = approveOne();
        assertTrue(screen, screen.contains("\"Rate the app\""));
        screen = device.phone.command("tap android:button1");
        assertTrue(screen, screen.contains("other app: android.intent.action.VIEW https://play.google.com/store/apps/details?id="));
    }
}
