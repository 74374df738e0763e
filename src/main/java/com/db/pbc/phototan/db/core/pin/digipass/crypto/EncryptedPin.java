/*
 * Pairs AES-GCM ciphertext bytes with the IV needed to decrypt them, keeping both arrays as given
 * and returning the same references.
 */
package com.db.pbc.phototan.db.core.pin.digipass.crypto;

public class EncryptedPin {

    private byte[] encryptString;
    private byte[] initializationVector;

    public EncryptedPin(byte[] encryptString, byte[] initializationVector) {
        this.encryptString = encryptString;
        this.initializationVector = initializationVector;
    }

    public byte[] getEncryptString() {
        return encryptString;
    }

    public byte[] getInitializationVector() {
        return initializationVector;
    }
}
