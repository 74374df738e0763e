// Stand-in for the vendor device-binding library's exception: an error code and the cause.
package devicebinding.sdk.core.internal.binding.impl;

public class BindingException extends Exception {

    private final int errorCode;

    public BindingException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
