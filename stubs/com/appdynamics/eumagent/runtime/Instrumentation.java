package com.appdynamics.eumagent.runtime;

/**
 * Stand-in for the monitoring agent's public API (the agent is not served by any registry).
 * Until it is started, and in this stand-in's plain form, reports pass through without effect.
 */
public final class Instrumentation {

    private static volatile AgentConfiguration configuration;

    private Instrumentation() {
    }

    public static void start(AgentConfiguration agentConfiguration) {
        configuration = agentConfiguration;
    }

    public static boolean isStarted() {
        return configuration != null;
    }

    public static void reportError(Throwable throwable, int severity) {
    }

    public static void reportMetric(String name, long value) {
    }

    public static void setUserData(String key, String value) {
    }
}
