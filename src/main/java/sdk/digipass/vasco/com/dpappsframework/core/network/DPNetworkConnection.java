/*
 * Performs HTTP GET or POST requests and packs every outcome, success or failure, into a
 * DPNetworkResponse instead of throwing. sendRequest checks the request, refuses to run on the
 * main looper, and runs a RequestTask through an executor that calls it in place, so the response
 * is filled by the time execute returns. The task formats the parameters, builds the URL and
 * headers, writes any POST body, reads the reply and hands it to the request's parser. A handler
 * bound to the constructing thread's looper can post request and response pairs to
 * ConnectionHandler, which notifies the listeners kept in the package-visible map.
 */
package sdk.digipass.vasco.com.dpappsframework.core.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.webkit.URLUtil;

import lib.ui.view.util.ConnectionUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.XStrings;
import sdk.digipass.vasco.com.dpappsframework.core.network.protocol.DPNetworkParser;
import sdk.digipass.vasco.com.dpappsframework.core.network.protocol.DPNetworkRequestFormatter;

public class DPNetworkConnection {

    // Used to identify log messages originating from this class
    private static final String TAG = DPNetworkConnection.class.getName();

    // Enforces a cap on the number of concurrent threads to four at any point in time
    private ExecutorService threadPoolExecutor = new NetworkThreadPool();
    /**
     * Runs each task synchronously on the thread that calls sendRequest, which is why sendRequest
     * can read the task's response right after execute.
     */
    private CurrentThreadExecutor currentThreadExecutor = new CurrentThreadExecutor();

    /**
     * Keyed by request object, so lookups depend on DPNetworkRequest's equals and hashCode.
     * ConnectionHandler removes an entry when its response arrives.
     */
    Map<DPNetworkRequest, DPNetworkRequestListener> listeners = new HashMap<DPNetworkRequest, DPNetworkRequestListener>();

    /**
     * When non-null, sendRequest copies it onto every task, and a task applies it only to HTTPS
     * URLs.
     */
    private SSLSocketFactory sslSocketFactory;

    private Handler handler;

    /**
     * Captures the looper of the constructing thread. On a thread without a looper, such as a
     * plain worker thread, handler stays null.
     */
    public DPNetworkConnection() {
        Looper looper = Looper.myLooper();
        if (looper != null)
            handler = new ConnectionHandler(this, looper);
    }


    protected void checkRequest(DPNetworkRequest request) throws DPAPPSFrameworkException {

        if (request == null) {
            throw new DPAPPSFrameworkException(-14801);
        }
    }

    public DPNetworkResponse sendRequest(DPNetworkRequest request)
            throws DPAPPSFrameworkException {

        checkRequest(request);

        // Blocking network I/O on the main thread is refused with -14804 before any task is built.
        // A thread with no looper at all passes this check.
        Looper looper_current = Looper.myLooper();
        Looper looper_main = Looper.getMainLooper();
        if (looper_current != null && looper_current == looper_main) {
            throw new DPAPPSFrameworkException(-14804);
        }

        RequestTask task = new RequestTask(request);
        if (sslSocketFactory != null) {
            task.setSslSocketFactory(sslSocketFactory);
        }
        // RequestTask.run catches its own exceptions, so failures come back inside the response
        // rather than out of this call.
        currentThreadExecutor.execute(task);
        // run assigns the response before any step that can fail, so this is non-null once execute
        // has returned.
        return task.getResponse();
    }

    /**
     * Executor running tasks on the calling thread.
     */
    public class CurrentThreadExecutor implements Executor {

        @Override
        public void execute(Runnable r) {
            r.run();
        }
    }

    /**
     * Thread pool consuming requests from the queue.
     *
     */
    class NetworkThreadPool extends ThreadPoolExecutor {

        public NetworkThreadPool() {
            // Four core and four maximum threads with an unbounded queue: the pool never grows
            // past four and extra tasks wait in the queue. The keep-alive affects no thread, since
            // none exceed the core size.
            super(4, 4, 5000L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }

        @Override
        protected void beforeExecute(Thread t, Runnable r) {
            super.beforeExecute(t, r);
            // Pool threads are reused, so the name is set again before every task.
            t.setName(XStrings.getNetworkingThreadName());
        }
    }

    /**
     * Performs a single request and holds its response.
     *
     */
    class RequestTask implements Runnable {

        DPNetworkRequest request;
        DPNetworkRequestListener listener;
        Handler handler;
        DPNetworkResponse response;
        SSLSocketFactory sslSocketFactory;

        /**
         * Instantiates a new request task.
         *
         * @param request  the request
         */
        public RequestTask(DPNetworkRequest request) {
            super();
            this.request = request;
            listener = null;
            handler = null;
            response = null;
        }

        DPNetworkResponse getResponse() {
            return response;
        }


        /**
         * Sets the header only when a delegate exists and returns a non-empty value. A null or
         * empty value leaves the connection untouched.
         */
        protected void addAuthorizationHeader(HttpURLConnection urlConnection,
                                              DPAuthorizationHeaderDelegate delegate) {

            if (delegate != null) {
                String headerValue = delegate.getAuthorizationHeader();

                if (headerValue != null && !headerValue.isEmpty()) {
                    urlConnection.setRequestProperty(XStrings.getAuthorizationHeader(), headerValue);
                }
            }
        }

        public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
            this.sslSocketFactory = sslSocketFactory;
        }

        @Override
        public void run() {

            InputStream inputStream = null;
            BufferedOutputStream bufferedOutputStream = null;

            // Created first so every catch below has an object to fill; it is tagged with the
            // request's id.
            response = new DPNetworkResponse();
            response.setRequestId(request.getRequestId());

            DPNetworkRequestFormatter requestFormatter = this.request.getNetworkRequestFormatter();

            DPAuthorizationHeaderDelegate authorizationHeaderDelegate = request.getAuthorizationHeaderDelegate();

            try {
                // A null URL fails here with a NullPointerException, which the generic catch
                // reports as -14800.
                String server_url_string = request.getUrl().trim();

                // Must run first, because getBody and getFormattedRequest below read what this
                // call produced.
                requestFormatter.format(request.getParameters());

                // for GET requests, the formatted parameters are appended to the query string
                if (request.getRequestType() == DPNetworkRequest.RequestType.GET && !server_url_string.contains(XStrings.getQuestionMarkSeparator())) {

                    // Reached only when the URL has no separator yet. For example, a GET to
                    // host/path whose body is a=1 is sent to host/path plus the separator plus
                    // a=1. A URL that already has a query is sent unchanged and the parameters are
                    // not added, and an empty body also leaves the URL as is.
                    String formattedRequest = requestFormatter.getBody();
                    if (!formattedRequest.isEmpty())
                        server_url_string += XStrings.getQuestionMarkSeparator() + formattedRequest;
                }

                // A malformed string throws MalformedURLException, and a non-HTTP scheme makes the
                // cast below throw. Both end up in the generic catch as -14800.
                URL server_url = new URL(server_url_string);
                HttpURLConnection urlConnection = (HttpURLConnection) server_url
                        .openConnection();

                // The timeout is in seconds: the request's default of 30 becomes 30000 ms for both
                // connecting and reading.
                urlConnection.setReadTimeout(request.getTimeout() * 1000);
                urlConnection.setConnectTimeout(request.getTimeout() * 1000);
                // Any type other than GET is sent with the POST method.
                urlConnection.setRequestMethod(request.getRequestType() == DPNetworkRequest.RequestType.GET ? XStrings.getHttpGetMethod() : XStrings.getHttpPostMethod());

                // Custom headers go first, so the authorization header and the POST headers set
                // afterwards replace any custom header with the same name. Null entries are
                // skipped.
                if (request.getHeaders() != null) {
                    for (DPNetworkHeader header : request.getHeaders()) {
                        if (header != null) {
                            urlConnection.setRequestProperty(header.getName(), header
                                    .getValue());
                        }
                    }
                }

                addAuthorizationHeader(urlConnection, authorizationHeaderDelegate);

                // if a custom sslSocketFactory is set, it is used for HTTPS connections
                // the sslSocketFactory can be set with the setSslSocketFactory method
                if (URLUtil.isHttpsUrl(server_url.toString())
                        && sslSocketFactory != null) {
                    ((HttpsURLConnection) urlConnection)
                            .setSSLSocketFactory(sslSocketFactory);
                }

                // The body has to be written before getResponseCode below, since asking for the
                // response sends the request.
                if (request.getRequestType() == DPNetworkRequest.RequestType.POST) {

                    // Get the formatted request string
                    String formatted_request = requestFormatter
                            .getFormattedRequest();

                    // The length comes from the encoded bytes, not from the string, so the
                    // fixed-length mode and Content-Length match what is written. A character
                    // encoded as several bytes counts several times.
                    byte[] body = formatted_request
                            .getBytes(XStrings.getUtf8CharsetKey());
                    urlConnection.setDoOutput(true);
                    // Streams the body without buffering it whole. Writing more or fewer bytes
                    // than this length makes the stream fail.
                    urlConnection.setFixedLengthStreamingMode(body.length);

                    urlConnection.setRequestProperty(XStrings.getContentTypeHeader(),
                            requestFormatter.getContentType());

                    urlConnection.setRequestProperty(XStrings.getContentLengthHeader(),
                            Integer.toString(body.length));
                    urlConnection
                            .setRequestProperty(XStrings.getAcceptCharsetHeader(),
                                    XStrings.getUtf8CharsetLabel());

                    urlConnection.setRequestProperty(XStrings.getAcceptHeader(),
                            requestFormatter.getAcceptType());

                    urlConnection.setRequestProperty(XStrings.getConnectionHeader(),
                            XStrings.getClose());

                    // An empty body never opens the output stream. The declared length is then
                    // zero, so no bytes are owed.
                    if (!formatted_request.isEmpty()) {

                        OutputStream outputStream = null;
                        // The ConnectionUtils hooks report the start, success or failure of
                        // opening the stream. A failure is rethrown so the outer catch still maps
                        // it to a status code.
                        ConnectionUtils.onRequestStarted(urlConnection);

                        try {
                            outputStream = urlConnection.getOutputStream();
                            ConnectionUtils.onOutputStreamOpened(urlConnection);

                        } catch (IOException e) {
                            ConnectionUtils.onRequestFailed(urlConnection, e);
                            throw e;
                        }

                        // Kept in the outer variable so the finally block can flush and close it
                        // even if the write fails.
                        bufferedOutputStream = new BufferedOutputStream(outputStream);

                        bufferedOutputStream.write(body);
                        bufferedOutputStream.flush();
                    }
                }

                ConnectionUtils.onRequestStarted(urlConnection);
                int responseCode;
                try {
                    // Performs the exchange and may throw. For example, a SocketTimeoutException
                    // after the read timeout is reported through the hook, rethrown, and becomes
                    // -14805.
                    responseCode = urlConnection.getResponseCode();
                    ConnectionUtils.onResponseCodeReceived(urlConnection);
                } catch (IOException e) {
                    ConnectionUtils.onRequestFailed(urlConnection, e);
                    throw e;
                }
                response.setStatusCode(responseCode);

                /*
                 * if the status code is in the 200 - 299 range then we use
                 * the input stream otherwise we use the error stream.
                 */
                if (response.getStatusCode() >= 200
                        && response.getStatusCode() < 300) {

                    // For example, 204 reads the input stream, while 404 or 500 reads the error
                    // stream so the server's error body still reaches the parser.
                    inputStream = ConnectionUtils.getInputStream(urlConnection);
                } else {

                    inputStream = ConnectionUtils.getErrorStream(urlConnection);
                }

                // create a String builder to collect the server reply
                InputStreamReader inputStreamReader = new InputStreamReader(
                        inputStream, XStrings.getUtf8CharsetKey());
                BufferedReader bufferedReader = new BufferedReader(
                        inputStreamReader);
                StringBuilder sb = new StringBuilder();
                String line = "";
                // read the server reply
                while ((line = bufferedReader.readLine()) != null) {
                    // readLine drops line terminators, so a reply with the two lines a and b
                    // reaches the parser as ab.
                    sb.append(line);
                }
                String server_reply = sb.toString();

                // We use our parser to parse the server reply.
                DPNetworkParser parser = request.getNetworkParser();

                if (parser != null) {
                    // The parser returned by parse, which need not be the original instance,
                    // becomes the response content.
                    parser = parser.parse(server_reply);
                } else



                { // no parser, throws an exception
                    throw new DPAPPSFrameworkException(-14807);
                }

                response.setContent(parser);
            } catch (DPAPPSFrameworkException e) {
                response.setException(e);
                // This overwrites any HTTP status already stored. After a failure, for example a
                // missing parser, getStatusCode holds that exception's error code rather than the
                // server's code.
                response.setStatusCode(e.getErrorCode());

            } catch (SocketTimeoutException e) {
                // Timeouts and refused connections get their own codes. Both catches must come
                // before the generic Exception catch, which maps everything else to -14800.
                response.setException(e);
                response.setStatusCode(-14805);

            } catch (ConnectException e) {
                response.setException(e);
                response.setStatusCode(-14806);

            } catch (Exception e) {
                response.setException(e);
                response.setStatusCode(-14800);

            } finally {

                // Close failures are ignored so cleanup cannot replace the outcome already stored
                // in the response.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {

                    }

                }

                if (bufferedOutputStream != null) {
                    try {
                        bufferedOutputStream.flush();
                        bufferedOutputStream.close();
                    } catch (IOException e) {
                    }
                }
            }

            // Interrupted threads should not notify their completion
            if (Thread.interrupted()) {

                // Thread.interrupted() also clears the thread's interrupt status, so the thread
                // continues uninterrupted after returning here.
                return;
            }
            // The message pairs the request with its response so ConnectionHandler can find and
            // remove the matching listener. With no handler nothing is posted, and the caller
            // reads getResponse instead.
            if (handler != null) {
                Message message = handler.obtainMessage(0, new Pair<DPNetworkRequest, DPNetworkResponse>(request, response));
                handler.sendMessage(message);
            }
        }
    }

}
