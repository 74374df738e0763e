/*
 * Checks requests that another app hands over as an image. Before each test an activated phone is
 * set up; send has the desk print a code, writes the PNG to a temporary file, sends it to the app
 * and enters the PIN. The screen dump then shows either the request to approve or an error, and
 * the "< result" line shows what goes back to the sending app. Native graphics mode lets
 * Robolectric decode the PNG image.
 */
package com.db.pbc.phototan.db.activities.apptoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.db.pbc.phototan.db.activities.scan.ActivatedPhone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class AppToAppTest {

    /**
     * Each test gets its own folder, deleted afterwards, so the fixed name code.png never
     * collides.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final ActivatedPhone device = new ActivatedPhone();

    @Before
    public void activate() throws Exception {
        device.start();
    }

    @After
    public void stopBank() {
        device.stop();
    }

    /** Another app sends the code the desk printed; the user enters the PIN. */
    private String send(String deskCommand) throws Exception {
        // The desk call stores the printed PNG in device.lastPng, which the next lines write out
        // and send.
        device.desk(deskCommand);
        File image = folder.newFile("code.png");
        Files.write(image.toPath(), device.lastPng);
        String screen = device.phone.command("send " + image);
        assertTrue(screen, screen.startsWith("= " + AppToAppMainActivity.class.getName()));
        return device.phone.command("type et_pin " + ActivatedPhone.PIN);
    }

    @Test
    public void approvedRequestAnswersWithATanTheBankAccepts() throws Exception {
        String query = "serial=" + device.serial + "&title=Shop%20order&Amount=99.00%20EUR";
        String screen = send("code?" + query);
        assertTrue(screen, screen.contains("\"99.00 EUR\""));
        screen = device.phone.command("tap bt_approve");
        // Approval returns result -1, Activity.RESULT_OK, with result=success and an eight-digit
        // TAN captured in group 1.
        Matcher tan = Pattern.compile("< result -1 result=success tan=(\\d{8})").matcher(screen);
        assertTrue(screen, tan.find());
        // The TAN goes back as the signature with the same query, so the desk checks it against
        // the same title and amount.
        assertEquals("200 TAN accepted", device.desk("tan?" + query + "&signature=" + tan.group(1)));
    }

    @Test
    public void codeForAnotherUserAnswersWithTheError() throws Exception {
        // OTHER1 is printed and activated at the desk only and never on this phone, so a code for
        // it belongs to another user.
        device.desk("letter?serial=OTHER1");
        device.desk("activation?serial=OTHER1&deviceCode=123456789012");
        String screen = send("code?serial=OTHER1&title=Shop%20order&Amount=5.00%20EUR");
        assertTrue(screen, screen.contains("fragment com.db.pbc.phototan.db.errors.GenericErrorFragment"));
        screen = device.phone.command("back");
        // Leaving the error screen returns result 0, Activity.RESULT_CANCELED, with errorCode 002
        // and result=error.
        assertTrue(screen, screen.contains("< result 0 errorCode=002"));
        assertTrue(screen, screen.contains("result=error"));
    }
}
