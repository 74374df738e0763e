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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.network.authorization.BasicAuthenticationDelegate;
import sdk.digipass.vasco.com.dpappsframework.core.network.protocol.keyvalue.KeyValueParser;

@RunWith(RobolectricTestRunner.class)
public class DPNetworkConnectionTest {

    private HttpServer server;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        // Answers with the request's body, whether it carried user:secret as basic authorization,
        // and its custom header.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            String answer = body.toString("UTF-8")
                    + "&auth=" + ("Basic dXNlcjpzZWNyZXQ=".equals(
                            exchange.getRequestHeaders().getFirst("Authorization")) ? "basic" : "none")
                    + "&custom=" + exchange.getRequestHeaders().getFirst("X-Custom");
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        worker.shutdownNow();
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @Test
    public void aPostIsSentWithItsHeadersAndTheKeyValueAnswerIsParsed() throws Exception {
        DPNetworkRequest request = new DPNetworkRequest(DPNetworkRequest.RequestType.POST, url());
        request.addParameter("serial", "FDM123");
        request.getHeaders().add(new DPNetworkHeader("X-Custom", "on"));
        request.setAuthorizationHeaderDelegate(new BasicAuthenticationDelegate("user", "secret"));
        request.setNetworkParser(new KeyValueParser());

        DPNetworkResponse response =
                worker.submit(() -> new DPNetworkConnection().sendRequest(request)).get(10, TimeUnit.SECONDS);

        assertNull(response.getException());
        assertEquals(200, response.getStatusCode());
        KeyValueParser answer = (KeyValueParser) response.getContent();
        assertEquals("FDM123", answer.getParam("serial"));
        assertEquals("on", answer.getParam("custom"));
        assertEquals("basic", answer.getParam("auth"));
    }

    @Test
    public void aRequestOnTheMainThreadIsRefused() {
        DPNetworkRequest request = new DPNetworkRequest(DPNetworkRequest.RequestType.GET, url());
        try {
            new DPNetworkConnection().sendRequest(request);
        } catch (DPAPPSFrameworkException e) {
            assertEquals(-14804, e.getErrorCode());
            return;
        }
        throw new AssertionError("sent on the main thread");
    }
}
