/*
 * Runs one token end to end against a BankServer over HTTPS. The test fetches the desk letter and
 * opens it with the serial's letter key, then derives the instance key from the letter's hex
 * secret and the device code. Activation, login and transaction approval are each proven by a
 * PIN-bound signature made with that key. The login exchange signs a challenge to obtain a bearer
 * token, and that token is required to read pending transactions. call is the only HTTP helper,
 * and post adds a 200 check and JSON parsing on top of it.
 */
package bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import d.f.a.a.SecureChannelScheme;

/**
 * The bank over HTTPS as the app meets it: activation at the desk, challenge, bearer token,
 * pending transaction, validation with the right and a wrong PIN. Raw HTTPS for now: the app's
 * network classes do not compile yet.
 */
public class BankServerTest {

    private static final String PIN = "135792";
    /**
     * This must match the deviceCode sent to the desk, because both sides derive the instance key
     * from it.
     */
    private static final String DEVICE_CODE = "4F1C0DE";

    private String url;

    @Before
    public void startBank() throws Exception {
        // The value returned by start is used as the port for every call.
        url = "https://localhost:" + BankServer.start(0);
    }

    @After
    public void stopBank() {
        BankServer.stop();
    }

    @Test
    public void tokenSignsItsWayToAnApprovedTransaction() throws Exception {
        // Activation as the app makes it: letter -> device code -> instance activation -> signature.
        HttpURLConnection letter = call("/desk/letter", "GET", null, null);
        String serial = letter.getHeaderField("X-Serial");
        SecureChannelScheme.Message letterMessage = SecureChannelScheme.parse(letter.getHeaderField("X-Message"));
        // The letter's second field is the hex secret, which is turned into the bytes that
        // instanceKey needs.
        byte[] secret = SecureChannelScheme.fromHex(
                SecureChannelScheme.open(letterMessage, SecureChannelScheme.letterKey(serial))[1]);
        byte[] key = SecureChannelScheme.instanceKey(secret, DEVICE_CODE);
        String instance = call("/desk/activation?serial=" + serial + "&deviceCode=" + DEVICE_CODE, "GET", null, null)
                .getHeaderField("X-Message");
        String activationSignature = sign(key, instance, PIN);
        assertEquals(200, call("/desk/check?serial=" + serial + "&signature=" + activationSignature + "&pin=" + PIN,
                "GET", null, null).getResponseCode());

        JsonObject challenges = post("auth/challenge", "{\"serials\":[\"" + serial + "\"]}", null);
        // One serial was requested, so the first entry of the challenges array is the challenge
        // for it.
        String challenge = challenges.getAsJsonArray("challenges").get(0).getAsJsonObject().get("challenge").getAsString();
        JsonObject session = post("auth/phototanToken", "{\"serials\":[{\"serialNumber\":\"" + serial
                + "\",\"challenge\":\"" + challenge + "\",\"response\":\"" + sign(key, challenge, PIN) + "\"}]}", null);
        String bearer = session.get("token").getAsString();
        assertNotNull(bearer);

        // "%20" encodes the space in "12.50 EUR"; the transaction created here becomes the pending
        // one read below.
        call("/desk/transaction?serial=" + serial + "&title=Payment&Amount=12.50%20EUR", "GET", null, null).getResponseCode();
        // Without a bearer token the pending list must be refused with 401 before the authorised
        // read is tried.
        assertEquals(401, call(BankServer.BASE_A + "push/transactions/pending", "POST",
                "{\"serials\":[\"" + serial + "\"]}", null).getResponseCode());
        JsonObject pending = post("push/transactions/pending", "{\"serials\":[\"" + serial + "\"]}", bearer)
                .getAsJsonArray("pendingTransactions").get(0).getAsJsonObject();
        String message = pending.get("secureChannelMessage").getAsString();
        int id = pending.get("transactionId").getAsInt();

        // The wrong PIN is tried first, so a failed validation must leave the transaction open for
        // the correct PIN on the same id.
        assertNotEquals(0, validate(bearer, serial, id, sign(key, message, "246801")));
        assertEquals(0, validate(bearer, serial, id, sign(key, message, PIN)));
    }

    /**
     * Opens the message with the instance key and signs its fields under Bank.KEY_ID with the PIN;
     * the activation message, the challenge and the transaction all go through this one helper.
     */
    private static String sign(byte[] key, String message, String pin) throws Exception {
        String[] fields = SecureChannelScheme.open(SecureChannelScheme.parse(message), key);
        return SecureChannelScheme.sign(key, Bank.KEY_ID, fields, pin);
    }

    /**
     * Returns the server's errorCode, which is 0 only when the signature was accepted.
     */
    private int validate(String bearer, String serial, int id, String signature) throws IOException {
        return post("push/transactions/validate", "{\"serialNumber\":\"" + serial + "\",\"transactionIdentifier\":" + id
                + ",\"signature\":\"" + signature + "\"}", bearer).get("errorCode").getAsInt();
    }

    /**
     * A status other than 200 fails here, before any parsing, so a server error shows up as the
     * status and not as a JSON exception.
     */
    private JsonObject post(String endpoint, String json, String bearer) throws IOException {
        HttpURLConnection connection = call(BankServer.BASE_A + endpoint, "POST", json, bearer);
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return JsonParser.parseString(out.toString(StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * applicationVersion is sent on every request, Authorization only when a bearer is given, and
     * a JSON body only when json is not null.
     */
    private HttpURLConnection call(String path, String method, String json, String bearer) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("applicationVersion", "3.1.3");
        if (bearer != null) {
            connection.setRequestProperty("Authorization", "Bearer " + bearer);
        }
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reading the status sends the request and waits for the answer, so callers can read
        // headers or the status straight away.
        connection.getResponseCode();
        return connection;
    }
}
