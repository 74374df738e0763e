/*
 * Robolectric tests of how the analytics agent delivers beacons to a local HTTP collector.
 * startCollector starts a loopback server that records each request's method, URI, ky header and
 * body in a queue. It answers every request with one fixed body and points the collector.url
 * system property at the server, and startAgent then starts the agent. The tests read the queue
 * with timed polls, so a missing request shows up as null instead of a hang.
 */
package app.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appdynamics.eumagent.runtime.AgentConfiguration;
import com.appdynamics.eumagent.runtime.Instrumentation;
import com.db.pbc.phototan.db.utils.Analytics;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CollectorTest {

    private HttpServer server;

    @After
    public void tearDown() {
        // The property is JVM-wide, so without clearing it the in-memory test could pick up the
        // address of a server that has been stopped.
        System.clearProperty("collector.url");
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * The builder's URL is on the reserved .invalid domain, which never resolves; the requests the
     * tests receive go to the address set in collector.url.
     */
    private static void startAgent() {
        Instrumentation.start(AgentConfiguration.builder()
                .withContext(RuntimeEnvironment.getApplication())
                .withAppKey("APP-KEY")
                .withCollectorURL("https://collector.invalid")
                .build());
    }

    /** Starts a collector that records each request and answers with the given body. */
    private BlockingQueue<String> startCollector(String answer) throws Exception {
        BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        // Port 0 lets the system choose a free port, and the port actually bound is read back from
        // getAddress when the property is set.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            // Each request is recorded as one line, for example "PUT /APP-KEY/tiles APP-KEY
            // [{...}]"; a request without a ky header shows "null" in that place.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("ky") + " " + body.toString("UTF-8"));
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        System.setProperty("collector.url", "http://127.0.0.1:" + server.getAddress().getPort());
        return requests;
    }

    @Test
    public void reportsArePostedToTheCollectorAsBeacons() throws Exception {
        BlockingQueue<String> requests = startCollector("{}");
        startAgent();

        // The event is expected as a PUT to the app key's tiles path, with the app key in the ky
        // header and a JSON array whose first item is a metric.
        Analytics.logEvent("PinSetNotSecurePIN");
        String metric = requests.poll(10, TimeUnit.SECONDS);
        assertTrue(metric, metric.startsWith("PUT /APP-KEY/tiles APP-KEY [{\"type\":\"metric\""));
        assertTrue(metric, metric.contains("\"name\":\"PinSetNotSecurePIN\""));

        Instrumentation.reportError(new IllegalStateException("broken"), 1);
        String error = requests.poll(10, TimeUnit.SECONDS);
        assertTrue(error, error.contains("\"type\":\"error\""));
        assertTrue(error, error.contains("\"message\":\"broken\""));
    }

    @Test
    public void aCollectorThatDisablesTheAgentGetsNoFurtherBeacons() throws Exception {
        BlockingQueue<String> requests =
                startCollector("{\"agentConfig\":{\"enabled\":false,\"timestamp\":1}}");
        startAgent();

        // The latch opens when the agent publishes the configuration taken from the collector's
        // answer, so the second event is logged only after the agent has been disabled.
        CountDownLatch configured = new CountDownLatch(1);
        Instrumentation.getCollector().getSession()
                .subscribe(app.collector.AgentConfiguration.class, event -> configured.countDown());

        Analytics.logEvent("first");
        assertTrue(requests.poll(10, TimeUnit.SECONDS).contains("\"name\":\"first\""));
        assertTrue(configured.await(10, TimeUnit.SECONDS));
        Analytics.logEvent("second");
        // No request within one second and an empty pending list together show that the event was
        // dropped, not held back for later.
        assertEquals(null, requests.poll(1, TimeUnit.SECONDS));
        assertTrue(Instrumentation.getCollector().getPendingBeacons().isEmpty());
    }

    @Test
    public void aSessionFrameEventIsWritten() {
        // A frame event with no id set writes that field as a JSON null at the very end.
        assertTrue(new SessionFrameEvent().getContents().endsWith(",\"sessionFrameUuid\":null}"));
    }

    @Test
    public void withoutACollectorUrlReportsStayInMemory() {
        startAgent();

        Analytics.logEvent("kept");

        // With no collector.url set, the logged event stays behind as the only pending beacon.
        assertEquals(1, Instrumentation.getCollector().getPendingBeacons().size());
        assertTrue(Instrumentation.getCollector().getPendingBeacons().get(0).getContents()
                .contains("\"name\":\"kept\""));
    }
}
