/*
 * Covers the settings screens on a logged-in device: logIn and stopBank start, log in and stop it
 * around each test. One test goes from home into the activations list and deletes the token, then
 * checks the bank's registrations and the local token repository. The other recreates
 * SettingsActivity and counts its main menu fragments.
 */
package com.db.pbc.phototan.db.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.db.pbc.phototan.db.activities.scan.ActivatedPhone;
import com.db.pbc.phototan.db.activities.settings.SettingsActivity;
import com.db.pbc.phototan.db.contract.activation.TokenRepositoryFactory;
import com.db.pbc.phototan.db.ui.settings.main.SettingsMainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Settings: the device info and the list of activations, where a token is deleted. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final ActivatedPhone device = new ActivatedPhone();

    @Before
    public void logIn() throws Exception {
        device.start();
        device.login();
    }

    @After
    public void stopBank() {
        device.stop();
    }

    @Test
    public void deletedTokenIsGoneAtTheBankAndInTheApp() throws Exception {
        String screen = device.phone.command("tap settings_button");
        assertTrue(screen, screen.contains("#device_info_app_version") && screen.contains("#switch_notifications"));
        screen = device.phone.command("tap sb_activations");
        // The activation cell shows the serial followed by "-1".
        assertTrue(screen, screen.contains("\"" + device.serial + "-1\""));
        // Before the delete, the bank must still list a registration for the serial.
        assertTrue(device.desk("registrations"), device.desk("registrations").contains(device.serial));

        screen = device.phone.command("tap tokencell_delete");
        // After the delete, the activations entry is gone from the screen, the bank answers an
        // empty registration list, and the repository no longer holds the serial.
        assertFalse(screen, screen.contains("#sb_activations"));
        assertEquals("200 []", device.desk("registrations"));
        assertFalse(TokenRepositoryFactory.create().hasToken(device.serial));
    }

    @Test
    public void recreatedSettingsShowTheMainMenuOnce() {
        // setup takes the activity through create, start and resume; recreate then brings its
        // fragments back from saved state.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // As after a rotation: the fragments come back from the saved state.
        settings.recreate();
        int menus = 0;
        for (Fragment fragment : settings.get().getSupportFragmentManager().getFragments()) {
            // Counting rather than finding one catches a second main menu added on top of the
            // restored fragment.
            menus += fragment instanceof SettingsMainFragment ? 1 : 0;
        }
        assertEquals(1, menus);
    }
}
