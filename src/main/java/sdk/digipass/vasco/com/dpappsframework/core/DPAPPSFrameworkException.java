package sdk.digipass.vasco.com.dpappsframework.core;

/**
 * The one exception of the framework. It carries a negative error code (-143xx store, -144xx holder,
 * -146xx/-147xx/-148xx token, -243xx storage) and, where one caused it, the underlying exception.
 */
public class DPAPPSFrameworkException extends Exception {

    private final int errorCode;

    public DPAPPSFrameworkException(int errorCode) {
        this(errorCode, null);
    }

    public DPAPPSFrameworkException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getMessage() {
        Throwable cause = getCause();
        if (cause == null) {
            return "ErrorCode=" + errorCode;
        }
        return "ErrorCode=" + errorCode + ", Throwable message " + cause.getMessage();
    }
}
