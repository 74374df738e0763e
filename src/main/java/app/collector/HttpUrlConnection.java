/*
 * Adapts HttpRequest settings to a java.net.HttpURLConnection opened on the first stream or status
 * call. URL, timeouts, method and headers are read only then, so they must be set beforehand;
 * later changes don't reach the cached connection.
 */
package app.collector;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import app.HttpRequest;

/**
 * {@link HttpRequest} backed by a lazily opened {@link HttpURLConnection}.
 */
public final class HttpUrlConnection extends HttpRequest {
    private HttpURLConnection connection;
    /**
     * Synchronized so concurrent first calls share one connection instead of each opening its own.
     */
    private synchronized HttpURLConnection getConnection() throws IOException {
        if(connection == null) {
            final URL target = getUrl();
            HttpURLConnection c = (HttpURLConnection)target.openConnection();
            connection = c;
            c.setReadTimeout(getReadTimeout());
            c.setConnectTimeout(getConnectTimeout());
            c.setRequestMethod(getMethod());

            final Map<String, List<String>> headers = getHeaders();
            // A header with several values becomes several request properties, because
            // addRequestProperty appends rather than replaces.
            for(Map.Entry<String, List<String>> header : headers.entrySet()) {
                for(String value : header.getValue()) {
                    c.addRequestProperty(header.getKey(), value);
                }
            }
        }
        return connection;
    }

    @Override
    public final InputStream getInputStream() throws IOException {
        return getConnection().getInputStream();
    }

    @Override
    public final OutputStream getOutputStream() throws IOException {
        HttpURLConnection c = getConnection();
        // Output must be enabled before getOutputStream, or HttpURLConnection would throw instead
        // of supplying a stream.
        c.setDoOutput(true);
        return c.getOutputStream();
    }

    @Override
    public final int getResponseCode() throws IOException {
        return getConnection().getResponseCode();
    }
}
