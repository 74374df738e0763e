package com.db.pbc.phototan.db.sdk.app2app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDKJNIWrapper;
import com.db.pbc.phototan.db.contract.activation.TokenRepositoryFactory;
import com.db.pbc.phototan.db.contract.scanner.ErrorMessageFactory;
import com.db.pbc.phototan.db.error.App2AppFailError;
import com.db.pbc.phototan.db.error.AppNotActivatedError;
import com.db.pbc.phototan.db.error.BaseError;
import com.db.pbc.phototan.db.error.GeneralError;
import com.db.pbc.phototan.db.error.ImageUnreadableError;
import com.db.pbc.phototan.db.error.WrongMessageTypeError;
import com.db.pbc.phototan.db.error.WrongUserError;
import com.db.pbc.phototan.db.model.ApprovalRequest;
import com.db.pbc.phototan.db.model.SecureMessage;
import com.db.pbc.phototan.db.services.authorisation.AuthorisationServiceFactory;

/**
 * A payment request from another app: the transaction code as an image (PNG or JPEG bytes in the
 * extra {@link #EXTRA_IMAGE}) and the package that wants the answer ({@link #EXTRA_CALLER}, optional
 * when the caller starts this app for a result). The first failing step keeps its error; later steps
 * then do nothing.
 */
public class PaymentRequestIntent {

    /** The action other apps start the request with. */
    public static final String ACTION = "com.db.pbc.phototan.nb.REQUEST";
    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_CALLER = "caller";

    private final byte[] image;
    private final String callerPackage;
    private SecureMessage message;
    private ApprovalRequest transaction;
    private BaseError error;

    public PaymentRequestIntent(Intent intent) {
        this.image = intent.getByteArrayExtra(EXTRA_IMAGE);
        this.callerPackage = intent.getStringExtra(EXTRA_CALLER);
    }

    /**
     * Reads the code from the image and checks that it is a transaction for a stored token. Decodes
     * an image, so it runs off the main thread.
     */
    public void validate() {
        if (image == null || image.length == 0) {
            error = new App2AppFailError();
            return;
        }
        String code = readCode();
        if (code == null) {
            error = new ImageUnreadableError();
            return;
        }
        try {
            message = ErrorMessageFactory.create().parseMessage(code);
        } catch (RuntimeException e) {
            error = new ImageUnreadableError();
            return;
        }
        if (message.getMessageType() != SecureMessage.MessageType.TransactionMessageType) {
            error = new WrongMessageTypeError();
            return;
        }
        TokenRepositoryFactory.TokenRepository repository = TokenRepositoryFactory.create();
        if (repository.getTokens().isEmpty()) {
            error = new AppNotActivatedError();
        } else if (!repository.hasToken(message.getSerialNumber())) {
            error = new WrongUserError();
        }
    }

    /**
     * Opens the transaction with its token and signs it.
     */
    public void handleTransaction() {
        if (!isOkSoFar()) {
            return;
        }
        try {
            transaction = AuthorisationServiceFactory.create().authorise(message);
        } catch (Exception e) {
            timber.log.Timber.e(e, "App-to-app transaction failed");
            error = new GeneralError();
        }
    }

    public boolean isOkSoFar() {
        return error == null;
    }

    public BaseError getError() {
        return error;
    }

    public ApprovalRequest getTransaction() {
        return transaction;
    }

    String getCallerPackage() {
        return callerPackage;
    }

    private String readCode() {
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgb = new byte[pixels.length * 3];
        for (int i = 0; i < pixels.length; i++) {
            rgb[3 * i] = (byte) (pixels[i] >> 16);
            rgb[3 * i + 1] = (byte) (pixels[i] >> 8);
            rgb[3 * i + 2] = (byte) pixels[i];
        }
        return QRCodeScannerSDKJNIWrapper.DecodeCrontoImage(rgb, width, height);
    }
}
