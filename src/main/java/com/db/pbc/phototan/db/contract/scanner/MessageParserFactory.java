package com.db.pbc.phototan.db.contract.scanner;

import com.db.pbc.phototan.db.camera.scanner.MessageParser;
import com.db.pbc.phototan.db.model.SecureMessage;

public class MessageParserFactory {

    public interface SecureMessageParser {

        SecureMessage parseMessage(String scannedMessage);
    }

    /**
     * Backed by MessageParser; maps a scanned string to a SecureMessage.
     */
    public static SecureMessageParser create() {
        return new MessageParser();
    }
}
