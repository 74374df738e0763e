package app;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An HTTP request being set up: target, method, timeouts and headers; subclasses do the transfer.
 */
public abstract class HttpRequest {
    private URL url;
    private String method = "GET";
    private int readTimeout;
    private int connectTimeout;
    private final Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();

    public URL getUrl() {
        return url;
    }

    public void setUrl(final URL url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(final String method) {
        this.method = method;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(final int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(final int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Header names with their values, in the order they were first added.
     */
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    /**
     * Adds a value to the header; earlier values of the same name are kept.
     */
    public void addHeader(final String name, final String value) {
        List<String> values = headers.get(name);
        if (values == null) {
            values = new ArrayList<String>();
            headers.put(name, values);
        }
        values.add(value);
    }

    public abstract InputStream getInputStream() throws IOException;

    public abstract OutputStream getOutputStream() throws IOException;

    public abstract int getResponseCode() throws IOException;
}
