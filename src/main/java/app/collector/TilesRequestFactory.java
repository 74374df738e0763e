package app.collector;

import android.util.Pair;

import java.net.MalformedURLException;
import java.net.URL;

import app.HttpRequest;
import app.RequestFactory;

/**
 * Class for creating PUT requests to the tiles endpoint.
 */
public final class TilesRequestFactory {
    final URL fallbackUrl;

    final URL primaryUrl;
    private URL tilesBaseUrl;
    /**
     * Last app token together with the tiles URL built from it. It is rebuilt whenever the token
     * changes.
     */
    private Pair<String, URL> cachedTilesUrl;

    /**
     * Connection factory to open connections to the endpoint.
     */
    final RequestFactory connectionFactory;

    /**
     * Application info for the requests.
     */
    AppInfo appInfo;

    /**
     * Creates a new tiles request factory.
     *
     * @param primaryUrl        Primary URL.
     * @param fallbackUrl       Fallback URL.
     * @param tilesBaseUrl      Base URL the tiles path is resolved against.
     * @param appInfo           Application info for the requests.
     * @param connectionFactory Factory for creating new connections.
     */
    public TilesRequestFactory(final URL primaryUrl, final URL fallbackUrl, final URL tilesBaseUrl,
                               final AppInfo appInfo, final RequestFactory connectionFactory) {
        this.cachedTilesUrl = null;

        this.primaryUrl = primaryUrl;
        this.tilesBaseUrl = tilesBaseUrl;
        this.fallbackUrl = fallbackUrl;
        this.connectionFactory = connectionFactory;
        this.appInfo = appInfo;
    }

    /**
     * Creates a new request.
     *
     * @throws java.net.MalformedURLException
     */
    public final HttpRequest newTilesRequest() throws MalformedURLException {
        // Read the field once so the token check and the URL used below come from the same pair.
        Pair<String, URL> cached = cachedTilesUrl;
        String appToken = appInfo.appToken;

        // if the cached url is null or doesnt match the app token
        if(cached == null || !cached.first.equals(appToken)) {
            // make a new cache entry
            URL tilesUrl = new URL(tilesBaseUrl, String.format("%s/tiles", appToken));

            cached = new Pair<String, URL>(appToken, tilesUrl);
            cachedTilesUrl = cached;
        }


        final HttpRequest request = connectionFactory.newRequest();
        request.setUrl(cached.second);
        request.setMethod("PUT");

        return configureRequest(request);
    }

    /**
     * Both timeouts are 30*1000 = 30000 ms. Header values are read from appInfo on each call, so a
     * changed token or name shows up in the next request.
     */
    final HttpRequest configureRequest(final HttpRequest request) {
        request.setConnectTimeout(30*1000);
        request.setReadTimeout(30*1000);

        final AppInfo info = appInfo;
        request.addHeader("ky", info.appToken);
        request.addHeader("an", info.appName);
        request.addHeader("osn", "Android");
        request.addHeader("bid", info.bundleId);
        request.addHeader("cap", "s:1");

        return request;
    }
}
