package com.cyvevex.digipass.sdk.utils.qrcodescanner;

/**
 *
 * <p>Error of the scanner, returned to the caller in the result intent
 * ({@link QRCodeScannerSDKConstants#OUTPUT_EXCEPTION}).</p>
 *
 */
public class QRCodeScannerSDKException extends Exception {

    private static final long serialVersionUID = 1L;

    // Error code of the scanner
    private final int errorCode;

    public QRCodeScannerSDKException(int errorCode) {
        this.errorCode = errorCode;
    }

    public QRCodeScannerSDKException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getMessage() {
        return "Scanner error " + errorCode;
    }
}
