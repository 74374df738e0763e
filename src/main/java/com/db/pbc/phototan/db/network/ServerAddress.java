package com.db.pbc.phototan.db.network;

import java.net.URI;

/**
 * Points the services' fixed base addresses at another server: when the system property
 * {@code bank.url} (e.g. {@code https://localhost:8443}) is set, it replaces the scheme, host and
 * port of a base address, which keeps its path.
 */
public final class ServerAddress {

    public static final String PROPERTY = "bank.url";

    private ServerAddress() {
    }

    public static String rebase(String baseUrl) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty()) {
            return baseUrl;
        }
        URI base = URI.create(baseUrl);
        String path = base.getRawPath() == null ? "/" : base.getRawPath();
        return server.replaceAll("/+$", "") + path;
    }
}
