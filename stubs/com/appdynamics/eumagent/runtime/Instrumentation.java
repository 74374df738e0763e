package com.appdynamics.eumagent.runtime;

import android.content.pm.ApplicationInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.SdkSettings;
import app.collector.AppInfo;
import app.collector.Collector;
import app.collector.ReportEvent;

/**
 * Stand-in for the monitoring agent's public API (the agent is not served by any registry).
 * {@link #start} starts the agent's collector (app.collector): errors, metrics and user data become
 * beacons, posted to the URL in the system property {@code collector.url}; when it is unset, they are
 * kept in memory and nothing is posted (the configured collector host is not reached). Until started,
 * reports pass through without effect.
 */
public final class Instrumentation {

    /** System property that points the collector at a reachable host. */
    public static final String COLLECTOR_URL_PROPERTY = "collector.url";

    private static volatile AgentConfiguration configuration;
    private static volatile Collector collector;

    private Instrumentation() {
    }

    public static void start(AgentConfiguration agentConfiguration) {
        configuration = agentConfiguration;
        final AppInfo appInfo = new AppInfo();
        appInfo.appToken = agentConfiguration.appKey;
        if (agentConfiguration.context != null) {
            final ApplicationInfo info = agentConfiguration.context.getApplicationInfo();
            appInfo.bundleId = agentConfiguration.context.getPackageName();
            appInfo.appName = String.valueOf(info.loadLabel(agentConfiguration.context.getPackageManager()));
        }
        URL url = null;
        final String setting = System.getProperty(COLLECTOR_URL_PROPERTY);
        if (setting != null && !setting.isEmpty()) {
            try {
                url = new URL(setting.endsWith("/") ? setting : setting + "/");
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(COLLECTOR_URL_PROPERTY + ": " + setting, e);
            }
        }
        final ExecutorService uploads = Executors.newSingleThreadExecutor(runnable -> {
            final Thread thread = new Thread(runnable, "collector-upload");
            thread.setDaemon(true);
            return thread;
        });
        collector = new Collector(url, appInfo, new SdkSettings(), uploads);
    }

    public static boolean isStarted() {
        return configuration != null;
    }

    /**
     * The running collector, or null before {@link #start}.
     */
    public static Collector getCollector() {
        return collector;
    }

    public static void reportError(Throwable throwable, int severity) {
        final Collector c = collector;
        if (c == null) {
            return;
        }
        final StringWriter stack = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stack));
        c.getSession().publish(new ReportEvent("error", "severity", String.valueOf(severity),
                "exception", throwable.getClass().getName(), "message", throwable.getMessage(),
                "stackTrace", stack.toString()));
    }

    public static void reportMetric(String name, long value) {
        final Collector c = collector;
        if (c != null) {
            c.getSession().publish(new ReportEvent("metric", "name", name, "value", String.valueOf(value)));
        }
    }

    public static void setUserData(String key, String value) {
        final Collector c = collector;
        if (c != null) {
            c.getSession().publish(new ReportEvent("user-data", "key", key, "value", value));
        }
    }
}
