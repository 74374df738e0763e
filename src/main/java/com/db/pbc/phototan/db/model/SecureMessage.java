/*
 * Carries one secure-channel message as plain data. The type, text, data fields and serial number
 * are fixed by the constructor, and only the deactivation sequence number can be changed
 * afterwards.
 */
package com.db.pbc.phototan.db.model;

/**
 * Holds a parsed secure-channel message together with its type and serial number.
 */
public class SecureMessage {

    /**
     * Names the kinds of message a SecureMessage can hold.
     */
    public enum MessageType {
        LicenseActivationMessageType,
        InstanceActivationMessageType,
        XmlDataFieldsMessageType,
        TransactionMessageType,
        DeactivationMessageType,
        OtherMessageType
    }

    /**
     * Not set by the constructor; it stays 0 until setDeactivationSequenceNumber is called.
     */
    private int deactivationSequenceNumber;

    private MessageType mMessageType;
    private String mMessage;
    private String[] mDataFields;
    private String mSerialNumber;

    /**
     * Every argument is stored as passed, with no null checks. The dataFields array is kept by
     * reference, so a caller that changes it later also changes this message.
     */
    public SecureMessage(MessageType messageType, String message, String[] dataFields, String serialNumber) {
        this.mMessageType = messageType;
        this.mMessage = message;
        this.mDataFields = dataFields;
        this.mSerialNumber = serialNumber;
    }

    public int getDeactivationSequenceNumber() {
        return deactivationSequenceNumber;
    }

    public void setDeactivationSequenceNumber(int deactivationSequenceNumber) {
        this.deactivationSequenceNumber = deactivationSequenceNumber;
    }

    public String getMessage() {
        return mMessage;
    }

    public MessageType getMessageType() {
        return mMessageType;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }
}
