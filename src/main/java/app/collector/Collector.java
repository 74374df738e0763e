package app.collector;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import app.AgentState;
import app.HttpRequest;
import app.RequestFactory;
import app.SdkSettings;
import app.logging.Logger;

/**
 * Joins the agent's collector pieces: events published on the {@link Session} become beacons, which
 * are sent as one JSON array in a PUT to the collector's tiles endpoint; the collector's response
 * updates the agent configuration. Without a collector URL the beacons stay in memory.
 */
public final class Collector implements Session.Subscriber {
    private final Session session = new Session();
    private final SdkSettings sdkSettings;
    private final AgentConfigListener configListener;
    private final TilesRequestFactory requestFactory;
    private final Executor executor;
    private final List<Beacon> pending = new ArrayList<Beacon>();

    /**
     * @param collectorUrl base URL of the collector, or null to keep the beacons in memory
     * @param appInfo      the app as the collector knows it
     * @param sdkSettings  the app's settings for the agent
     * @param executor     runs the uploads, off the caller's thread
     */
    public Collector(final URL collectorUrl, final AppInfo appInfo, final SdkSettings sdkSettings,
                     final Executor executor) {
        this.sdkSettings = sdkSettings;
        this.executor = executor;
        this.configListener = new AgentConfigListener(new CollectorConfig(), sdkSettings, session);
        new TimerManager(session, (byte) 0);
        if (collectorUrl != null) {
            final RequestFactory connections = new RequestFactory() {
                @Override
                public HttpRequest newRequest() {
                    return new HttpUrlConnection();
                }
            };
            requestFactory = new TilesRequestFactory(collectorUrl, collectorUrl, collectorUrl, appInfo,
                    connections);
        } else {
            requestFactory = null;
        }
        session.subscribe(Beacon.class, this);
        session.subscribe(CollectorResponse.class, this);
    }

    public Session getSession() {
        return session;
    }

    /**
     * The beacons recorded and not yet accepted by the collector.
     */
    public synchronized List<Beacon> getPendingBeacons() {
        return new ArrayList<Beacon>(pending);
    }

    @Override
    public void onEvent(final Object event) {
        if (event instanceof Beacon) {
            if (!isRecording()) {
                return;
            }
            synchronized (this) {
                pending.add((Beacon) event);
            }
            if (requestFactory != null) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        upload();
                    }
                });
            }
        } else if (event instanceof CollectorResponse) {
            final CollectorResponse response = (CollectorResponse) event;
            if ("disable".equals(response.command) && response.commandUntil != null) {
                AgentState.disableUntil(response.commandUntil);
            }
            if (response.agentConfig != null) {
                session.publish(response.agentConfig);
            }
        }
    }

    /**
     * Until the collector has sent a configuration, the app's setting alone decides.
     */
    private boolean isRecording() {
        if (configListener.agentConfig.timestamp == 0L) {
            return sdkSettings.enabled && !AgentState.isDisabled();
        }
        return configListener.isEnabled();
    }

    /**
     * Sends every pending beacon; those the collector did not accept are kept for the next upload.
     */
    void upload() {
        final List<Beacon> batch;
        synchronized (this) {
            if (pending.isEmpty()) {
                return;
            }
            batch = new ArrayList<Beacon>(pending);
            pending.clear();
        }
        final HttpRequest request;
        try {
            request = requestFactory.newTilesRequest();
            request.addHeader("Content-Type", "application/json");
            final Writer writer = new OutputStreamWriter(request.getOutputStream(), StandardCharsets.UTF_8);
            writer.write('[');
            for (int i = 0; i < batch.size(); i++) {
                if (i > 0) {
                    writer.write(',');
                }
                batch.get(i).writeTo(writer);
            }
            writer.write(']');
            writer.close();

            final int code = request.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("Collector answered " + code);
            }
        } catch (IOException e) {
            Logger.log(Log.WARN, "Beacon upload failed: %s", e);
            synchronized (this) {
                pending.addAll(0, batch);
            }
            return;
        }
        // The beacons are accepted; an unreadable answer only leaves the configuration as it was.
        try {
            final InputStream in = request.getInputStream();
            try {
                session.publish(CollectorResponse.parse(
                        new ResponseReader(new InputStreamReader(in, StandardCharsets.UTF_8))));
            } finally {
                in.close();
            }
        } catch (IOException | IllegalStateException e) {
            Logger.log(Log.WARN, "Collector response unreadable: %s", e);
        }
    }
}
