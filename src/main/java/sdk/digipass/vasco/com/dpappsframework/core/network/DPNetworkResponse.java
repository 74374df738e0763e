package sdk.digipass.vasco.com.dpappsframework.core.network;

import sdk.digipass.vasco.com.dpappsframework.core.XStrings;

// DPNetworkResponse is the class used by the network connection to return the response of the server
public class DPNetworkResponse {


    private int statusCode; // Status code of the response

    private Object content; // parsed content of the response

    private Exception exception; // exception that occurred while performing the request, if any

    private int requestId; // request ID (number used to identify the request)

    /**
     * Constructor.
     */
    public DPNetworkResponse() {

        statusCode = 0;
        content = null;
        exception = null;
        requestId = 0;
    }

    /**
     * Returns the content of the message, once parsed. The result of the parsing is made available in the {@link sdk.digipass.vasco.com.dpappsframework.core.network.protocol.DPNetworkParser} object
     * returned by the parser of the request.
     * @return content.
     */
    public Object getContent() {

        return content;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    /**
     * Returns the exception that occurred during the loading and sending of the request.
     * @return The exception.
     */
    public Exception getException() {
        return exception;
    }

    /**
     * Allows to set the status code of the response.
     * @param statusCode the response status code.
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Returns the status code of the response.
     * @return Status code
     */
    public int getStatusCode() {
        return statusCode;
    }

    public void clear() {

    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public String toString() {

        StringBuilder line = new StringBuilder()
                .append(String.format(XStrings.getStatusCodeFormat(), statusCode))
                .append(String.format(XStrings.getRequestIdFormatCopy(), requestId))
                .append(String.format(XStrings.getExceptionFormat(), exception != null ? exception.toString() : XStrings.getNullLiteral()))
                .append(String.format(XStrings.getContentFormat(), content != null ? content.toString() : XStrings.getNullLiteral()));
        return line.toString();
    }
}
