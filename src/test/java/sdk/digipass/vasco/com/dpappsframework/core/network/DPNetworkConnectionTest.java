/*
 * Tests DPNetworkConnection against an in-process HttpServer on a free loopback port. Its /echo
 * handler returns the request body plus two extra key-value pairs, auth and custom. Each request
 * is built with parameters, headers, a basic authentication delegate and a KeyValueParser, sent on
 * one worker thread and awaited for up to ten seconds; the parsed answer is then read back by key.
 * A request sent directly on the test thread must instead be refused with an error code.
 */
package sdk.digipass.vasco.com.dpappsframework.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.network.authorization.BasicAuthenticationDelegate;
import sdk.digipass.vasco.com.dpappsframework.core.network.protocol.keyvalue.KeyValueParser;

@RunWith(RobolectricTestRunner.class)
public class DPNetworkConnectionTest {

    /**
     * Created afresh in setUp and stopped in tearDown; port 0 in the bind address lets the system
     * choose a free port.
     */
    private HttpServer server;
    /**
     * A single background thread does every send, since sendRequest refuses the main thread, as
     * the last test shows.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * The Authorization value the handler counts as basic; the credentials test overwrites it for
     * each case before sending.
     */
    private String expectedAuthorization = "Basic dXNlcjpzZWNyZXQ=";

    @Before
    public void setUp() throws Exception {
        // Answers with the request's body, whether it carried the expected basic authorization
        // (user:secret unless a test sets another), and its custom header.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The request body is read in full before answering, so POST parameters can be echoed
        // back.
        server.createContext("/echo", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            // For a POST that carries serial=FDM123 and X-Custom on with a matching header, the
            // answer is serial=FDM123&auth=basic&custom=on, so the parser can read all three keys.
            // A missing X-Custom header yields custom=null, and any other Authorization value
            // gives auth=none.
            String answer = body.toString("UTF-8")
                    + "&auth=" + (expectedAuthorization.equals(
                            exchange.getRequestHeaders().getFirst("Authorization")) ? "basic" : "none")
                    + "&custom=" + exchange.getRequestHeaders().getFirst("X-Custom");
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            // The length is sent up front as a fixed content length, and closing the body stream
            // ends the exchange.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once; shutdownNow interrupts any send still running.
        server.stop(0);
        worker.shutdownNow();
    }

    private String url() {
        // Built on each call from the bound port, which is only known once the server exists.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @Test
    public void aPostIsSentWithItsHeadersAndTheKeyValueAnswerIsParsed() throws Exception {
        DPNetworkRequest request = new DPNetworkRequest(DPNetworkRequest.RequestType.POST, url());
        request.addParameter("serial", "FDM123");
        request.getHeaders().add(new DPNetworkHeader("X-Custom", "on"));
        request.setAuthorizationHeaderDelegate(new BasicAuthenticationDelegate("user", "secret"));
        request.setNetworkParser(new KeyValueParser());

        // The timed get fails the test with a TimeoutException rather than hanging if no answer
        // ever comes.
        DPNetworkResponse response =
                worker.submit(() -> new DPNetworkConnection().sendRequest(request)).get(10, TimeUnit.SECONDS);

        // A null exception means the exchange completed; the content is then cast to
        // KeyValueParser, the parser type set on the request.
        assertNull(response.getException());
        assertEquals(200, response.getStatusCode());
        KeyValueParser answer = (KeyValueParser) response.getContent();
        assertEquals("FDM123", answer.getParam("serial"));
        assertEquals("on", answer.getParam("custom"));
        assertEquals("basic", answer.getParam("auth"));
    }

    @Test
    public void aGetIsSentWithItsAuthorization() throws Exception {
        DPNetworkRequest request = new DPNetworkRequest(DPNetworkRequest.RequestType.GET, url());
        request.setAuthorizationHeaderDelegate(new BasicAuthenticationDelegate("user", "secret"));
        request.setNetworkParser(new KeyValueParser());

        // The GET sends no parameters, so only the auth key matters here; basic means the header
        // matched exactly.
        assertEquals("basic", send(request).getParam("auth"));
    }

    @Test
    public void credentialsAreSentAsGivenInStandardBase64() throws Exception {
        // "Ann:Secret" keeps its capitals; "user:secret?" encodes to dXNlcjpzZWNyZXQ/ in standard Base64.
        for (String[] credentials : new String[][] {{"Ann", "Secret"}, {"user", "secret?"}}) {
            // The expected header is recomputed for each case with the JDK's standard Base64
            // encoder, so a delegate that changed case or used URL-safe Base64 would get
            // auth=none.
            expectedAuthorization = "Basic " + Base64.getEncoder().encodeToString(
                    (credentials[0] + ":" + credentials[1]).getBytes(StandardCharsets.UTF_8));
            DPNetworkRequest request = new DPNetworkRequest(DPNetworkRequest.RequestType.POST, url());
            request.addParameter("serial", "FDM123");
            request.setAuthorizationHeaderDelegate(new BasicAuthenticationDelegate(credentials[0], credentials[1]));
            request.setNetworkParser(new KeyValueParser());

            // credentials[0] names the failing case in the assertion message.
            assertEquals(credentials[0], "basic", send(request).getParam("auth"));
        }
    }

    /**
     * Same send-and-wait path as in the first test; it asserts that no exception occurred and
     * returns the parsed answer.
     */
    private KeyValueParser send(DPNetworkRequest request) throws Exception {
        DPNetworkResponse response =
                worker.submit(() -> new DPNetworkConnection().sendRequest(request)).get(10, TimeUnit.SECONDS);
        assertNull(response.getException());
        return (KeyValueParser) response.getContent();
    }

    @Test
    public void aRequestOnTheMainThreadIsRefused() {
        DPNetworkRequest request = new DPNetworkRequest(DPNetworkRequest.RequestType.GET, url());
        try {
            // Called on the test thread, which Robolectric treats as the main thread; the
            // framework must throw DPAPPSFrameworkException carrying the error code -14804.
            new DPNetworkConnection().sendRequest(request);
        } catch (DPAPPSFrameworkException e) {
            assertEquals(-14804, e.getErrorCode());
            return;
        }
        // Reached only when sendRequest returned without throwing.
        throw new AssertionError("sent on the main thread");
    }
}
