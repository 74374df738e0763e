package com.db.pbc.phototan.db.constants;

/**
 * Crypto constants of the activations.
 */
public final class CryptoConstants {

    /**
     * The IV (16 bytes, hex) of the activation password salt, handed to the activation with the
     * salt itself (see ActivationMigration).
     */
    public static final String ACTIVATION_DIGIPASS_SALT_IV = "3A7F0C92E4B15D68A0C3F71E9B24D865";

    private CryptoConstants() {
    }
}
