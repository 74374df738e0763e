/*
 * Base request carrying one token serial number, extended by TransactionSignatureRequest.
 */
package com.db.pbc.phototan.db.common;

public class SerialRequest {

    private String serialNumber;

    public SerialRequest(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
