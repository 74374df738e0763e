// Stand-in for the bank's authorisation server: what it holds (tokens it issued, challenges it sent,
// transactions it queued, push registrations) and every answer computed from that and SecureChannelScheme.
package bank;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import d.f.a.a.SecureChannelScheme;

/**
 * The bank's state, in memory. All methods are synchronized on the one instance.
 *
 * <p>Activation, as the bank makes it: the letter is a license activation message of the serial,
 * sealed with {@link SecureChannelScheme#letterKey}, whose fields are the serial and the letter
 * secret (hex). The token key is {@link SecureChannelScheme#instanceKey} of the letter secret and the
 * device code the app shows; the instance activation message is sealed with that key and carries
 * the serial and the sequence number; the app's activation signature is the signature over those
 * fields with the PIN, which the bank is told when it checks it.
 */
final class Bank {

    /** The application (key id) the app signs with. */
    static final int KEY_ID = 1;
    /** errorCode of a transaction whose time ran out. */
    static final int EXPIRED = -5;
    /** errorCode of a signature that does not match. */
    static final int WRONG_SIGNATURE = -1;

    static final String[] TYPES = {"WEB_LOGIN", "MOBILE_LOGIN", "WEB_PAYMENT_TRANSACTION",
            "WEB_NON_PAYMENT_TRANSACTION", "MOBILE_PAYMENT_TRANSACTION", "MOBILE_NON_PAYMENT_TRANSACTION"};

    private final SecureRandom random = new SecureRandom();

    /** One token the bank issued. */
    static final class Token {
        final String serial;
        int sequence;
        byte[] letterSecret;
        /** Set once the device code is known. */
        byte[] key;
        /** Set once the activation signature was checked. */
        String pin;

        Token(String serial) {
            this.serial = serial;
        }
    }

    /** A queued push transaction. */
    static final class Transaction {
        final int id;
        final String serial;
        final String name;
        final String type;
        final String approvalText;
        final boolean popup;
        final String[] fields;
        final String message;
        final long createdAt;
        final long expiresAt;
        String status = "PENDING";

        Transaction(int id, String serial, String name, String type, String approvalText, boolean popup,
                    String[] fields, String message, long createdAt, long expiresAt) {
            this.id = id;
            this.serial = serial;
            this.name = name;
            this.type = type;
            this.approvalText = approvalText;
            this.popup = popup;
            this.fields = fields;
            this.message = message;
            this.createdAt = createdAt;
            this.expiresAt = expiresAt;
        }
    }

    /** A push registration: one token instance on one device. */
    static final class Registration {
        final String serial;
        final String sequence;
        final String pushToken;
        final String deviceCode;

        Registration(String serial, String sequence, String pushToken, String deviceCode) {
            this.serial = serial;
            this.sequence = sequence;
            this.pushToken = pushToken;
            this.deviceCode = deviceCode;
        }
    }

    private final Map<String, Token> tokens = new LinkedHashMap<>();
    /** Challenge message sent -> its fields, per serial; each answers once. */
    private final Map<String, Map<String, String[]>> challenges = new LinkedHashMap<>();
    /** Bearer token -> serials it covers and its end. */
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final List<Transaction> transactions = new ArrayList<>();
    private final List<Registration> registrations = new ArrayList<>();
    /** Push token -> messages waiting for the phone to deliver. */
    private final Map<String, List<Map<String, String>>> pushes = new LinkedHashMap<>();
    final List<String> beacons = new ArrayList<>();
    /** The HTTP status the app's endpoints answer with instead of serving; 0 serves them. */
    volatile int outage;
    private int nextTransactionId = 1;

    private static final class Session {
        final List<String> serials;
        final long expiresAt;

        Session(List<String> serials, long expiresAt) {
            this.serials = serials;
            this.expiresAt = expiresAt;
        }
    }

    // ---- activation (desk)

    /** A new token (serial given or made up), or a new instance of a known serial. */
    synchronized Token newLetter(String serial) {
        if (serial != null && !serial.matches("[A-Za-z0-9]{1,20}")) {
            throw new IllegalArgumentException("a serial is 1 to 20 letters and digits");
        }
        Token token = serial == null ? null : tokens.get(serial);
        if (token == null) {
            while (serial == null || tokens.containsKey(serial)) {
                serial = "BK" + String.format("%08d", random.nextInt(100000000));
            }
            token = new Token(serial);
            tokens.put(serial, token);
        }
        token.sequence++;
        token.letterSecret = randomBytes(SecureChannelScheme.KEY_LENGTH);
        token.key = null;
        token.pin = null;
        return token;
    }

    synchronized String letterMessage(Token token) throws GeneralSecurityException {
        return SecureChannelScheme.seal(SecureChannelScheme.TYPE_LICENSE_ACTIVATION, token.sequence, token.serial,
                SecureChannelScheme.letterKey(token.serial), token.serial, SecureChannelScheme.toHex(token.letterSecret));
    }

    /** Binds the token to the device code and gives the instance activation message. */
    synchronized String instanceActivation(String serial, String deviceCode) throws GeneralSecurityException {
        Token token = token(serial);
        token.key = SecureChannelScheme.instanceKey(token.letterSecret, deviceCode.trim());
        return SecureChannelScheme.seal(SecureChannelScheme.TYPE_INSTANCE_ACTIVATION, token.sequence, serial, token.key,
                activationFields(token));
    }

    /** Checks the activation signature made with pin; on a match the bank keeps the PIN. */
    synchronized boolean checkActivation(String serial, String signature, String pin) throws GeneralSecurityException {
        Token token = token(serial);
        if (token.key == null || !SecureChannelScheme.verify(token.key, KEY_ID, activationFields(token), pin, signature.trim())) {
            return false;
        }
        token.pin = pin;
        return true;
    }

    /** The PIN changed on the device: the bank signs with the new one from now on. */
    synchronized void setPin(String serial, String pin) {
        token(serial).pin = pin;
    }

    private static String[] activationFields(Token token) {
        return new String[]{token.serial, Integer.toString(token.sequence)};
    }

    synchronized String deactivation(String serial) throws GeneralSecurityException {
        Token token = activeToken(serial);
        return SecureChannelScheme.seal(SecureChannelScheme.TYPE_DEACTIVATION, token.sequence, serial, token.key,
                Integer.toString(token.sequence));
    }

    /** A transaction message for scanning (no server round trip). */
    synchronized String transactionMessage(String serial, String[] fields) throws GeneralSecurityException {
        Token token = activeToken(serial);
        return SecureChannelScheme.seal(SecureChannelScheme.TYPE_TRANSACTION, token.sequence, serial, token.key, fields);
    }

    /** Checks a TAN shown for a scanned transaction (or an app-to-app request) with the PIN the bank knows. */
    synchronized boolean checkTan(String serial, String[] fields, String signature) throws GeneralSecurityException {
        Token token = activeToken(serial);
        return token.pin != null && SecureChannelScheme.verify(token.key, KEY_ID, fields, token.pin, signature.trim());
    }

    // ---- auth/challenge, auth/phototanToken

    /** A fresh challenge per known, activated serial, remembered until answered. */
    synchronized List<String[]> challenges(List<String> serials) throws GeneralSecurityException {
        List<String[]> out = new ArrayList<>();
        for (String serial : serials) {
            Token token = tokens.get(serial);
            if (token == null || token.key == null) {
                continue;
            }
            String[] fields = {"title", "Login", "challenge", SecureChannelScheme.toHex(randomBytes(8))};
            String message = SecureChannelScheme.seal(SecureChannelScheme.TYPE_TRANSACTION, token.sequence, serial,
                    token.key, fields);
            challenges.computeIfAbsent(serial, s -> new LinkedHashMap<>()).put(message, fields);
            out.add(new String[]{message, serial});
        }
        return out;
    }

    /**
     * Each answer must be the signature of a challenge the bank sent to that serial (token key,
     * message, PIN); all good -> a bearer token for those serials, else null.
     */
    synchronized String issueSession(List<String[]> answers, long ttlMillis) throws GeneralSecurityException {
        List<String> serials = new ArrayList<>();
        boolean ok = !answers.isEmpty();
        for (String[] answer : answers) {
            String serial = answer[0];
            Map<String, String[]> sent = challenges.get(serial);
            String[] fields = sent == null || answer[1] == null ? null : sent.remove(answer[1]);
            Token token = tokens.get(serial);
            ok &= fields != null && token != null && token.key != null && token.pin != null && answer[2] != null
                    && SecureChannelScheme.verify(token.key, KEY_ID, fields, token.pin, answer[2]);
            serials.add(serial);
        }
        if (!ok) {
            return null;
        }
        String bearer = SecureChannelScheme.toHex(randomBytes(24));
        sessions.put(bearer, new Session(serials, System.currentTimeMillis() + ttlMillis));
        return bearer;
    }

    /** The serials a bearer token covers; null when unknown or expired. */
    synchronized List<String> session(String bearer) {
        Session session = bearer == null ? null : sessions.get(bearer);
        if (session == null || session.expiresAt < System.currentTimeMillis()) {
            sessions.remove(bearer);
            return null;
        }
        return session.serials;
    }

    // ---- push/transactions

    synchronized Transaction queue(String serial, String name, String type, String approvalText, boolean popup,
                                   String[] fields, long ttlMillis) throws GeneralSecurityException {
        Token token = activeToken(serial);
        String message = SecureChannelScheme.seal(SecureChannelScheme.TYPE_TRANSACTION, token.sequence, serial,
                token.key, fields);
        long now = System.currentTimeMillis();
        Transaction t = new Transaction(nextTransactionId++, serial, name, type, approvalText, popup, fields, message,
                now, now + ttlMillis);
        transactions.add(t);
        for (Registration r : registrations) {
            if (r.serial.equals(serial)) {
                Map<String, String> push = new LinkedHashMap<>();
                push.put("title", name);
                push.put("subject", approvalText);
                push.put("vascoPayload", Integer.toString(t.id));
                if (popup) {
                    push.put("headsUp", "1");
                }
                pushes.computeIfAbsent(r.pushToken, k -> new ArrayList<>()).add(push);
            }
        }
        return t;
    }

    /** Pending, unexpired transactions of the given serials, in queue order. */
    synchronized List<Transaction> pending(List<String> serials) {
        List<Transaction> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Transaction t : transactions) {
            if (serials.contains(t.serial) && "PENDING".equals(t.status) && t.expiresAt >= now) {
                out.add(t);
            }
        }
        return out;
    }

    /** null when no such pending transaction; else the errorCode: 0, EXPIRED or WRONG_SIGNATURE. */
    synchronized Integer validate(String serial, int id, String signature) throws GeneralSecurityException {
        Transaction t = find(serial, id);
        if (t == null) {
            return null;
        }
        if (t.expiresAt < System.currentTimeMillis()) {
            t.status = "EXPIRED";
            return EXPIRED;
        }
        Token token = tokens.get(serial);
        if (signature == null || token.pin == null || !SecureChannelScheme.verify(token.key, KEY_ID, t.fields, token.pin, signature)) {
            return WRONG_SIGNATURE;
        }
        t.status = "APPROVED";
        return 0;
    }

    synchronized Integer reject(String serial, int id) {
        Transaction t = find(serial, id);
        if (t == null) {
            return null;
        }
        if (t.expiresAt < System.currentTimeMillis()) {
            t.status = "EXPIRED";
            return EXPIRED;
        }
        t.status = "REJECTED";
        return 0;
    }

    private Transaction find(String serial, int id) {
        for (Transaction t : transactions) {
            if (t.id == id && t.serial.equals(serial) && !"APPROVED".equals(t.status) && !"REJECTED".equals(t.status)) {
                return t;
            }
        }
        return null;
    }

    synchronized List<Transaction> transactions(String serial) {
        List<Transaction> out = new ArrayList<>();
        for (Transaction t : transactions) {
            if (serial == null || t.serial.equals(serial)) {
                out.add(t);
            }
        }
        return out;
    }

    // ---- push-notification

    synchronized void register(String serial, String sequence, String pushToken, String deviceCode) {
        unregister(serial, sequence, deviceCode);
        registrations.add(new Registration(serial, sequence, pushToken, deviceCode));
    }

    synchronized void unregister(String serial, String sequence, String deviceCode) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.serial.equals(serial) && r.sequence.equals(sequence) && r.deviceCode.equals(deviceCode)) {
                it.remove();
            }
        }
    }

    synchronized List<Registration> registrations() {
        return new ArrayList<>(registrations);
    }

    /** Hands out (and forgets) the messages waiting for a push token; with null, lists them all. */
    synchronized Map<String, List<Map<String, String>>> takePushes(String pushToken) {
        Map<String, List<Map<String, String>>> out = new LinkedHashMap<>();
        if (pushToken == null) {
            out.putAll(pushes);
        } else if (pushes.containsKey(pushToken)) {
            out.put(pushToken, pushes.remove(pushToken));
        }
        return out;
    }

    // ---- helpers

    private Token token(String serial) {
        Token token = serial == null ? null : tokens.get(serial);
        if (token == null) {
            throw new IllegalArgumentException("unknown serial " + serial);
        }
        return token;
    }

    private Token activeToken(String serial) {
        Token token = token(serial);
        if (token.key == null) {
            throw new IllegalArgumentException("serial " + serial + " is not activated");
        }
        return token;
    }

    private byte[] randomBytes(int length) {
        byte[] out = new byte[length];
        random.nextBytes(out);
        return out;
    }
}
