// Part of the bank stand-in: the desk for the person testing (GET or POST /desk/<command>, parameters
// in the query or a form body): activation letters, activation codes, transactions, push messages.
package bank;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * Commands; a PNG answer also carries the message text in the header X-Message.
 * <ul>
 * <li>{@code letter[?serial=S]}: a new token (or a new instance of S): the activation letter (PNG),
 * headers X-Serial, X-Sequence.</li>
 * <li>{@code activation?serial=S&deviceCode=D}: the activation code for the device code (PNG).</li>
 * <li>{@code check?serial=S&signature=N&pin=P}: checks the activation signature made with PIN P.</li>
 * <li>{@code pin?serial=S&pin=P}: the PIN changed on the device.</li>
 * <li>{@code transaction?serial=S[&name=..&type=..&approvalText=..&popup=true&ttl=seconds]&key=value...}:
 * queues a push transaction whose display fields are the other parameters, in order (key "title" is a
 * title row); answers its id and pushes a message to each registration of S.</li>
 * <li>{@code code?serial=S&key=value...}: a transaction to scan (PNG).</li>
 * <li>{@code deactivation?serial=S}: a deactivation request (PNG).</li>
 * <li>{@code tan?serial=S&signature=N&key=value...}: checks the TAN the app shows for the transaction
 * code of those fields, made with the PIN the bank knows.</li>
 * <li>{@code transactions[?serial=S]}: the queued transactions and their status (JSON).</li>
 * <li>{@code registrations}: the push registrations (JSON).</li>
 * <li>{@code push[?token=T]}: hands out the push messages waiting for push token T (JSON), or lists
 * all of them.</li>
 * <li>{@code beacons}: the collector beacons received (JSON).</li>
 * <li>{@code outage?status=N}: the app's endpoints answer HTTP status N from now on (0: served again).</li>
 * </ul>
 */
final class Desk {

    private static final List<String> TRANSACTION_PARAMS = List.of("serial", "name", "type", "approvalText", "popup", "ttl");

    private Desk() {
    }

    static void handle(Bank bank, HttpExchange exchange, String command, Map<String, String> p)
            throws IOException, GeneralSecurityException {
        switch (command) {
            case "letter": {
                Bank.Token token = bank.newLetter(p.get("serial"));
                exchange.getResponseHeaders().set("X-Serial", token.serial);
                exchange.getResponseHeaders().set("X-Sequence", Integer.toString(token.sequence));
                png(exchange, bank.letterMessage(token));
                return;
            }
            case "activation":
                png(exchange, bank.instanceActivation(required(p, "serial"), required(p, "deviceCode")));
                return;
            case "check":
                if (bank.checkActivation(required(p, "serial"), required(p, "signature"), required(p, "pin"))) {
                    BankServer.sendText(exchange, 200, "activated " + p.get("serial"));
                } else {
                    BankServer.sendText(exchange, 403, "wrong activation signature");
                }
                return;
            case "outage":
                bank.outage = Integer.parseInt(required(p, "status"));
                BankServer.sendText(exchange, 200, bank.outage == 0 ? "served" : "answering " + bank.outage);
                return;
            case "pin":
                bank.setPin(required(p, "serial"), required(p, "pin"));
                BankServer.sendText(exchange, 200, "PIN set for " + p.get("serial"));
                return;
            case "transaction": {
                String type = p.getOrDefault("type", "WEB_PAYMENT_TRANSACTION");
                if (!List.of(Bank.TYPES).contains(type)) {
                    throw new IllegalArgumentException("type must be one of " + String.join(", ", Bank.TYPES));
                }
                Bank.Transaction t = bank.queue(required(p, "serial"), p.getOrDefault("name", "Transaction"), type,
                        p.getOrDefault("approvalText", "Approve"), Boolean.parseBoolean(p.get("popup")),
                        fields(p), 1000L * Long.parseLong(p.getOrDefault("ttl", "300")));
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("transactionId", t.id);
                out.put("serial", t.serial);
                BankServer.json(exchange, 200, out);
                return;
            }
            case "code":
                png(exchange, bank.transactionMessage(required(p, "serial"), fields(p)));
                return;
            case "deactivation":
                png(exchange, bank.deactivation(required(p, "serial")));
                return;
            case "tan": {
                Map<String, String> rows = new LinkedHashMap<>(p);
                String signature = required(rows, "signature");
                rows.remove("signature");
                if (bank.checkTan(required(p, "serial"), fields(rows), signature)) {
                    BankServer.sendText(exchange, 200, "TAN accepted");
                } else {
                    BankServer.sendText(exchange, 403, "wrong TAN");
                }
                return;
            }
            case "transactions": {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Bank.Transaction t : bank.transactions(p.get("serial"))) {
                    Map<String, Object> o = new LinkedHashMap<>();
                    o.put("transactionId", t.id);
                    o.put("serial", t.serial);
                    o.put("name", t.name);
                    o.put("type", t.type);
                    o.put("fields", t.fields);
                    o.put("status", t.status);
                    out.add(o);
                }
                BankServer.json(exchange, 200, out);
                return;
            }
            case "registrations":
                BankServer.json(exchange, 200, bank.registrations());
                return;
            case "push":
                BankServer.json(exchange, 200, bank.takePushes(p.get("token")));
                return;
            case "beacons":
                synchronized (bank) {
                    BankServer.json(exchange, 200, new ArrayList<>(bank.beacons));
                }
                return;
            default:
                BankServer.sendText(exchange, 404, "desk commands: letter, activation, check, pin, transaction, code, "
                        + "deactivation, tan, transactions, registrations, push, beacons");
        }
    }

    /** The display fields: every parameter but the transaction's own, as key, value, key, value... */
    private static String[] fields(Map<String, String> p) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!TRANSACTION_PARAMS.contains(e.getKey())) {
                out.add(e.getKey());
                out.add(e.getValue());
            }
        }
        if (out.isEmpty()) {
            throw new IllegalArgumentException("no fields: give key=value parameters, e.g. title=Payment&Amount=10.00%20EUR");
        }
        return out.toArray(new String[0]);
    }

    private static String required(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing parameter " + name);
        }
        return value;
    }

    private static void png(HttpExchange exchange, String message) throws IOException, GeneralSecurityException {
        exchange.getResponseHeaders().set("X-Message", message);
        BankServer.send(exchange, 200, "image/png", QrCodes.png(message));
    }
}
