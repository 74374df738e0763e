package sdk.digipass.vasco.com.dpappsframework.core.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.digipass.vasco.com.dpappsframework.core.XStrings;
import sdk.digipass.vasco.com.dpappsframework.core.network.protocol.DPNetworkParser;
import sdk.digipass.vasco.com.dpappsframework.core.network.protocol.DPNetworkRequestFormatter;
import sdk.digipass.vasco.com.dpappsframework.core.network.protocol.keyvalue.KeyValueFormatter;
import sdk.digipass.vasco.com.dpappsframework.core.network.protocol.text.TextParser;

// DPNetworkRequest is the class used in the connection sendRequest() method to pass the parameters of the request.
// It will be passed to the network connection.
public class DPNetworkRequest {

    public enum RequestType { // Http request modes
        GET, POST,
    }

    public enum Protocol {
        UNKNOWN,
        TEXT,
        DP4MOBILE,
        KEY_VALUE,
        JSON,
        CUSTOM_SEPARATOR;
    }

    public static class DPNetworkRequestBuilder {
    }


    private List<DPNetworkHeader> headers; // headers to be sent with the request

    private int requestId; // Id of the request
    private int timeout; // connection and read timeout, in seconds
    private RequestType requestType; // type of the request
    private DPNetworkParser networkParser; // Network parser: this is the class that will parse the result of a network request
    private DPNetworkRequestFormatter networkRequestFormatter; // Request formatter: this is the class responsible for correctly formatting the request

    private DPAuthorizationHeaderDelegate authorizationHeaderDelegate;

    private Map<String, Object> parameters;

    private String url; // URL of the server

    /**
     * Constructor.
     *
     * @param requestType  Type of the request.
     * @param url          URL to use for the GET or POST.
     */
    public DPNetworkRequest(RequestType requestType, String url) {

        Map<String, Object> postData = new HashMap<String, Object>();

        List<DPNetworkHeader> headers = new ArrayList<DPNetworkHeader>();
        DPNetworkParser parser = new TextParser();
        initialize(requestType, url, postData, headers, parser, null, null,30);
    }


    protected DPNetworkRequest(){


    }

    private void initialize(RequestType requestType, String url,
                            Map<String, Object> parameters,
                            List<DPNetworkHeader> headers,
                            DPNetworkParser networkParser,
                            DPNetworkRequestFormatter networkRequestFormatter,
                            DPAuthorizationHeaderDelegate authorizationHeaderDelegate,
                            int timeout) {

        this.requestType = requestType;
        this.url = url;
        this.timeout = timeout;
        this.requestId = 0;
        this.networkParser = networkParser;
        this.networkRequestFormatter = networkRequestFormatter != null ? networkRequestFormatter : new KeyValueFormatter();
        this.authorizationHeaderDelegate = authorizationHeaderDelegate;
        this.parameters = parameters;
        this.headers = headers;

        if (parameters != null) {
            for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                this.addParameter(entry.getKey(), entry.getValue());
            }
        }
    }

    public DPAuthorizationHeaderDelegate getAuthorizationHeaderDelegate() {
        return authorizationHeaderDelegate;
    }

    /**
     * Sets the delegate that supplies the Authorization header of a POST request.
     * @param authorizationHeaderDelegate the delegate, or null for no header
     */
    public void setAuthorizationHeaderDelegate(DPAuthorizationHeaderDelegate authorizationHeaderDelegate) {
        this.authorizationHeaderDelegate = authorizationHeaderDelegate;
    }

    /**
     * Add a parameter to the request
     * @param key key of the parameter
     * @param value value of the parameter
     */
    public void addParameter(String key, Object value) {

        this.parameters.put(key, value);
    }

    public void setNetworkParser(DPNetworkParser networkParser) {

        this.networkParser = networkParser;
    }

    public List<DPNetworkHeader> getHeaders() {

        return this.headers;
    }

    /**
     * Returns the class implementing the {@link DPNetworkParser}.
     */
    public DPNetworkParser getNetworkParser() {
        return networkParser;
    }

    /**
     * Returns the class responsible for formatting the request.
     */
    public DPNetworkRequestFormatter getNetworkRequestFormatter() {

        return networkRequestFormatter;
    }

    /**
     * Returns the list of parameters associated with this request.
     *
     * @return The parameters.
     */
    public Map<String, Object> getParameters() {
        return parameters;
    }

    public Protocol getProtocol() {

        if (networkParser != null) {
            return networkParser.getProtocol();
        } else {
            return Protocol.UNKNOWN;
        }
    }

    /**
     * Returns the identifier of this request.
     *
     * @return The request id.
     */
    public int getRequestId() {
        return requestId;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format(XStrings.getServerUrlFormat(), url));
        sb.append(String.format(XStrings.getHttpRequestTypeFormat(), requestType.name()));
        sb.append(String.format(XStrings.getProtocolTypeFormat(), getProtocol().name()));
        sb.append(String.format(XStrings.getTimeoutFormat(), timeout));
        sb.append(String.format(XStrings.getRequestIdFormat(), requestId));
        sb.append(XStrings.getParametersLabel());

        String parameterFormat = XStrings.getPairFormat();
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            sb.append(String.format(parameterFormat, entry.getKey(), entry.getValue()));
        }
        sb.append(XStrings.getHeadersLabel());
        String headerFormat = XStrings.getHeaderLineFormat();
        for (DPNetworkHeader header : headers) {
            sb.append(String.format(headerFormat, header.getName(), header.getValue()));
        }
        return sb.toString();
    }
}
