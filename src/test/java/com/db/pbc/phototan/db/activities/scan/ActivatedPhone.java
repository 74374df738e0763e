package com.db.pbc.phototan.db.activities.scan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.db.pbc.phototan.db.sdk.activation.ActivationStorage;
import com.db.pbc.phototan.db.sdk.activation.OtpFormatter;
import com.db.pbc.phototan.db.sdk.activation.SignatureProvider;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import bank.BankServer;
import phone.Phone;

/**
 * For the job tests: the bank in this process, the phone started through the one-time dialogs to
 * the PIN the user sets, and a token activated with the app's own activation steps and the bank's
 * desk.
 */
public class ActivatedPhone {

    public static final String PIN = "482915";

    public final Phone phone = new Phone();
    /** The serial of the activated token. */
    public String serial;
    private String bankUrl;
    private Activity resumed;

    public ActivatedPhone start() throws Exception {
        bankUrl = "https://localhost:" + BankServer.start(0);
        System.setProperty("bank.url", bankUrl);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Tracker());
        phone.launch();
        when("#android:button1", "tap android:button1");
        when("#bt_continue", "tap bt_continue");
        when("pin.SetPinFragment", "type et_pin " + PIN);
        when("pin.ConfirmSetPinFragment", "type et_pin " + PIN);
        serial = activate();
        return this;
    }

    /**
     * Starts the app again, as a new process, and logs in with the PIN; the fingerprint and
     * notification offers are declined. Gives the screen.
     */
    public String login() throws Exception {
        phone.launch();
        when("#et_pin", "type et_pin " + PIN);
        when("\"Not right now\"", "tap android:button2");
        when("Allow notifications", "tap android:button2");
        return phone.command("show");
    }

    /** Waits (a few screens at most) until the screen shows what a step needs, then takes the step. */
    private void when(String shown, String command) throws Exception {
        until(shown, phone.command("show"));
        phone.command(command);
    }

    /** The screen once it shows the text (a few screens at most): the app's background work may outlast a command. */
    public String until(String text, String screen) throws Exception {
        for (int i = 0; i < 20 && !screen.contains(text); i++) {
            screen = phone.command("show");
        }
        return screen;
    }

    public void stop() {
        BankServer.stop();
        System.clearProperty("bank.url");
    }

    /** The activity on the screen. */
    public Activity top() {
        return resumed;
    }

    /** A desk command; gives the answer's X-Message header for a code, else its text. */
    public String desk(String command) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(bankUrl + "/desk/" + command).openConnection();
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        String message = connection.getHeaderField("X-Message");
        if (message != null) {
            lastSerial = connection.getHeaderField("X-Serial");
            lastPng = body.toByteArray();
            return message;
        }
        return (status + " " + body.toString(StandardCharsets.UTF_8.name())).trim();
    }

    /** The PNG and serial of the last code the desk printed. */
    public byte[] lastPng;
    public String lastSerial;

    /** Activates one more token; gives its serial. */
    public String activate() throws Exception {
        String letter = desk("letter");
        String serial = lastSerial;
        String deviceCode = new OtpFormatter().createDeviceCode(letter);
        // As the activation screen does with the device code it shows.
        ActivationStorage.getInstance().saveDeviceCode(deviceCode);
        String code = desk("activation?serial=" + serial + "&deviceCode=" + deviceCode);
        String signature = new SignatureProvider().signMessage(code, PIN);
        assertEquals("200 activated " + serial,
                desk("check?serial=" + serial + "&signature=" + signature + "&pin=" + PIN));
        return serial;
    }

    private final class Tracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            resumed = activity;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
