package com.cyvevex.digipass.sdk.utils.qrcodescanner;

/**
 *
 * <p>Interface containing all the configuration constants and extra tags used to launch the {code QRCodeScannerSDKActivity}.</p>
 * 
 */
public interface QRCodeScannerSDKConstants {
    
    // SDK version code
    public String VERSION = "4.23.1";
    
    // Code Types supported by the QRCodeScanner SDK
    public final int QR_CODE = 1;
    public final int CRONTO_CODE = 2;

    // Custom Result codes
    public final int RESULT_ERROR = 0x2;
    
    // Intent extra tags
    // Constant used to define which type of code we want to use. Integer.
    public final String EXTRA_CODE_TYPE = "extra_code_type";

    // Indicates if the device will vibrate on detected QR code capture
    public final String EXTRA_VIBRATE = "extra_vibrate";

    // Scanner overlay required by the caller
    public final String EXTRA_SCANNER_OVERLAY = "extra_scanner_overlay";

    // Scanner overlay color, only taken into consideration if overlay required
    public final String EXTRA_SCANNER_OVERLAY_COLOR = "extra_scanner_overlay_color";

    // Output extra tags
    // Resulting code from the activity.
    public final String OUTPUT_RESULT = "output_result";

    // Code type found by the QR code scanner
    public final String OUTPUT_CODE_TYPE = "output_code_type";

    // Output exception which caused the activity to terminate
    public final String OUTPUT_EXCEPTION = "output_exception";
}
