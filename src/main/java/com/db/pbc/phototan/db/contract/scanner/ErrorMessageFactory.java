/*
 * Turns scanned text into a SecureMessage through parseMessage, and create returns a new
 * MessageParser on each call.
 */
package com.db.pbc.phototan.db.contract.scanner;

import com.db.pbc.phototan.db.camera.scanner.MessageParser;
import com.db.pbc.phototan.db.model.SecureMessage;

public class ErrorMessageFactory {

    public interface ErrorMessageProvider {

        SecureMessage parseMessage(String scannedMessage);
    }

    public static ErrorMessageProvider create() {
        return new MessageParser();
    }
}
