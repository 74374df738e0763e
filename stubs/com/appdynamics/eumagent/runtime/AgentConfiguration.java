/*
 * A builder gathers the context, app key, collector URL and screenshot URL through chained
 * setters, and build copies them into final package-private fields.
 */
package com.appdynamics.eumagent.runtime;

import android.content.Context;

/**
 * Stand-in for the monitoring agent's configuration (the agent is not served by any registry):
 * holds what the app sets; {@link Instrumentation#start} reads it.
 */
public final class AgentConfiguration {

    final Context context;
    final String appKey;
    final String collectorURL;
    final String screenshotURL;

    private AgentConfiguration(Builder builder) {
        context = builder.context;
        appKey = builder.appKey;
        collectorURL = builder.collectorURL;
        screenshotURL = builder.screenshotURL;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Context context;
        private String appKey;
        private String collectorURL;
        private String screenshotURL;

        public Builder withContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder withCollectorURL(String collectorURL) {
            this.collectorURL = collectorURL;
            return this;
        }

        public Builder withScreenshotURL(String screenshotURL) {
            this.screenshotURL = screenshotURL;
            return this;
        }

        public AgentConfiguration build() {
            return new AgentConfiguration(this);
        }
    }
}
