// Stand-in for the bank's server: a loopback HTTPS server with a self-signed certificate serving the
// app's endpoints (auth, push transactions, push registration), its web pages, the collector and the desk.
package bank;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Started by {@link #main} (port from the first argument or the system property {@code bank.port},
 * default 8443) or in-process by {@link #start(int)} / {@link #stop()}. Settings (system
 * properties): {@code bank.minVersion} the lowest app version let in (else 426, default 3.0.0),
 * {@code bank.keystore} / {@code bank.keystorePassword} the server key (default
 * stubs/bank/bank-keystore.p12, "bankpass").
 */
public final class BankServer {

    public static final int DEFAULT_PORT = 8443;
    static final String BASE_A = "/mfa-mobile-service/api/v2/";
    static final String BASE_B = "/auth/mfa-mobile-service/api/v2/";
    private static final long SESSION_MILLIS = 10 * 60 * 1000L;

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static HttpsServer server;
    private static ExecutorService executor;
    private static Bank bank;

    private BankServer() {
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("bank.port", DEFAULT_PORT);
        start(port);
        System.out.println("bank listening on https://localhost:" + port + "/ (desk: /desk/...)");
    }

    /** Starts the bank with empty state on the loopback port; 0 picks a free one. Returns the port. */
    public static synchronized int start(int port) throws IOException, GeneralSecurityException {
        stop();
        bank = new Bank();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", BankServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        char[] password = System.getProperty("bank.keystorePassword", "bankpass").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("bank.keystore", "stubs/bank/bank-keystore.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    // ---- dispatch

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith(BASE_B)) {
                api(exchange, path.substring(BASE_B.length()));
            } else if (path.startsWith(BASE_A)) {
                api(exchange, path.substring(BASE_A.length()));
            } else if (path.startsWith("/pages/")) {
                String page = Pages.get(path.substring("/pages/".length()));
                send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8",
                        (page == null ? "not found" : page).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/collector/") && "PUT".equals(exchange.getRequestMethod())) {
                String beacon = new String(body(exchange), StandardCharsets.UTF_8);
                synchronized (bank) {
                    bank.beacons.add(beacon);
                }
                send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/desk/")) {
                Desk.handle(bank, exchange, path.substring("/desk/".length()), params(exchange));
            } else {
                sendText(exchange, 404, "not found");
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            sendText(exchange, 400, String.valueOf(e.getMessage()));
        } catch (GeneralSecurityException | RuntimeException e) {
            sendText(exchange, 500, e.toString());
        } finally {
            exchange.close();
        }
    }

    /** The app's endpoints (jobs-transactions 2.2), all POST with JSON. */
    private static void api(HttpExchange exchange, String endpoint) throws IOException, GeneralSecurityException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            error(exchange, 405, "POST only");
            return;
        }
        if (bank.outage != 0) {
            error(exchange, bank.outage, "outage");
            return;
        }
        JsonObject request = JsonParser.parseString(new String(body(exchange), StandardCharsets.UTF_8)).getAsJsonObject();
        switch (endpoint) {
            case "auth/challenge":
                challenge(exchange, request);
                return;
            case "auth/phototanToken":
                phototanToken(exchange, request);
                return;
            case "push-notification/phototan/register":
                register(exchange, request);
                return;
            case "push-notification/tokenDeletion":
                for (JsonElement e : array(request, "serials")) {
                    JsonObject s = e.getAsJsonObject();
                    bank.unregister(string(s, "serialNumber"), string(s, "sequenceNumber"), string(request, "deviceCode"));
                }
                json(exchange, 200, base(0, "OK"));
                return;
            default:
                break;
        }
        if (!endpoint.startsWith("push/transactions/")) {
            error(exchange, 404, "no endpoint " + endpoint);
            return;
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        List<String> serials = authorization == null || !authorization.startsWith("Bearer ") ? null
                : bank.session(authorization.substring("Bearer ".length()).trim());
        if (serials == null) {
            error(exchange, 401, "unauthorized");
            return;
        }
        if ("push/transactions/pending".equals(endpoint)) {
            pending(exchange, request, serials);
            return;
        }
        String serial = string(request, "serialNumber");
        int id = request.has("transactionIdentifier") ? request.get("transactionIdentifier").getAsInt() : -1;
        Integer code;
        if ("push/transactions/validate".equals(endpoint)) {
            code = serials.contains(serial) ? bank.validate(serial, id, string(request, "signature")) : null;
        } else if ("push/transactions/reject".equals(endpoint)) {
            code = serials.contains(serial) ? bank.reject(serial, id) : null;
        } else {
            error(exchange, 404, "no endpoint " + endpoint);
            return;
        }
        if (code == null) {
            error(exchange, 404, "no pending transaction " + id + " for " + serial);
        } else {
            json(exchange, 200, base(code, code == 0 ? "OK" : code == Bank.EXPIRED ? "expired" : "wrong signature"));
        }
    }

    private static void challenge(HttpExchange exchange, JsonObject request) throws IOException, GeneralSecurityException {
        String version = exchange.getRequestHeaders().getFirst("applicationVersion");
        if (version != null && compareVersions(version, System.getProperty("bank.minVersion", "3.0.0")) < 0) {
            error(exchange, 426, "update required");
            return;
        }
        List<String> serials = new ArrayList<>();
        for (JsonElement e : array(request, "serials")) {
            serials.add(e.getAsString());
        }
        if (serials.isEmpty()) {
            // The app's version check asks before any token is activated; the bank sends no empty list.
            error(exchange, 400, "no serial");
            return;
        }
        JsonArray challenges = new JsonArray();
        for (String[] c : bank.challenges(serials)) {
            JsonObject o = new JsonObject();
            o.addProperty("challenge", c[0]);
            o.addProperty("serialNumber", c[1]);
            challenges.add(o);
        }
        JsonObject response = base(0, "OK");
        response.add("challenges", challenges);
        json(exchange, 200, response);
    }

    private static void phototanToken(HttpExchange exchange, JsonObject request) throws IOException, GeneralSecurityException {
        List<String[]> answers = new ArrayList<>();
        for (JsonElement e : array(request, "serials")) {
            JsonObject s = e.getAsJsonObject();
            answers.add(new String[]{string(s, "serialNumber"), string(s, "challenge"), string(s, "response")});
        }
        String token = bank.issueSession(answers, SESSION_MILLIS);
        JsonObject response = new JsonObject();
        response.addProperty("token", token);
        response.addProperty("expirationDate", token == null ? null
                : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() + SESSION_MILLIS)));
        json(exchange, 200, response);
    }

    private static void pending(HttpExchange exchange, JsonObject request, List<String> allowed) throws IOException {
        List<String> serials = new ArrayList<>();
        for (JsonElement e : array(request, "serials")) {
            if (allowed.contains(e.getAsString())) {
                serials.add(e.getAsString());
            }
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        JsonArray list = new JsonArray();
        for (Bank.Transaction t : bank.pending(serials)) {
            JsonObject o = new JsonObject();
            o.addProperty("transactionId", t.id);
            o.addProperty("name", t.name);
            o.addProperty("secureChannelMessage", t.message);
            o.addProperty("approvalText", t.approvalText);
            o.addProperty("type", t.type);
            o.addProperty("time", format.format(new Date(t.createdAt)));
            o.addProperty("popup", t.popup);
            list.add(o);
        }
        JsonObject response = base(0, "OK");
        response.add("pendingTransactions", list);
        json(exchange, 200, response);
    }

    /** Stores each serial's registration with the push token decoded from the notification id. */
    private static void register(HttpExchange exchange, JsonObject request) throws IOException {
        String deviceCode = string(request, "deviceCode");
        for (JsonElement e : array(request, "serials")) {
            JsonObject s = e.getAsJsonObject();
            bank.register(string(s, "serialNumber"), string(s, "sequenceNumber"),
                    pushToken(string(s, "notificationIdentifier")), deviceCode);
        }
        json(exchange, 200, base(0, "OK"));
    }

    /** "01" "00" "0001" "01" "02", a 4-hex-digit length, then the push token's UTF-8 bytes in hex. */
    static String pushToken(String notificationIdentifier) {
        String prefix = "0100000101" + "02";
        if (notificationIdentifier == null || !notificationIdentifier.toUpperCase().startsWith(prefix)
                || notificationIdentifier.length() < prefix.length() + 4) {
            throw new IllegalArgumentException("bad notificationIdentifier");
        }
        int length = Integer.parseInt(notificationIdentifier.substring(prefix.length(), prefix.length() + 4), 16);
        String hex = notificationIdentifier.substring(prefix.length() + 4);
        if (hex.length() != 2 * length) {
            throw new IllegalArgumentException("notificationIdentifier length mismatch");
        }
        return new String(d.f.a.a.SecureChannelScheme.fromHex(hex), StandardCharsets.UTF_8);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = versionPart(x, i);
            int q = versionPart(y, i);
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /** The leading number of the i-th dotted part, 0 when absent. */
    private static int versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    // ---- JSON and HTTP helpers

    private static JsonObject base(int errorCode, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", errorCode);
        o.addProperty("message", message);
        o.addProperty("retCode", errorCode);
        o.addProperty("serverTime", System.currentTimeMillis() / 1000.0);
        return o;
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", status);
        o.addProperty("errorMessage", message);
        o.addProperty("serverTime", System.currentTimeMillis() / 1000.0);
        json(exchange, status, o);
    }

    private static JsonArray array(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    static void json(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, "text/plain; charset=utf-8", (text + "\n").getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(out);
        }
        return out.toByteArray();
    }

    /** Query and form parameters, in their order; a name given twice keeps the last value. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String form = "POST".equals(exchange.getRequestMethod()) ? new String(body(exchange), StandardCharsets.UTF_8) : "";
        for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
            out.put(name, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }
}
