package com.cyvevex.digipass.sdk.utils.notification.client.error;

public class NotificationClientException extends Exception {

    // The error code identifying this exception
    private int errorCode;

    /**
     * Initializes a new instance incorporating the specified error code.
     *
     * @param errorCode The error code.
     */
    public NotificationClientException(int errorCode) {
        this(errorCode, null);
    }

    /**
     * Initializes a new instance incorporating the specified error code and the specified
     * innerException.
     *
     * @param errorCode The error code.
     * @param innerException The inner exception.
     */
    public NotificationClientException(int errorCode, Throwable innerException) {
        super(innerException);
        this.errorCode = errorCode;
    }

    /**
     * Returns the errorCode associated with the exception.
     *
     * @return The error code.
     */
    public int getErrorCode() {
        return errorCode;
    }
}
