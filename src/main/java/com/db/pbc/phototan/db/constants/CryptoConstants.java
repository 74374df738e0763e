package com.db.pbc.phototan.db.constants;

/**
 * Constants of the app's own crypto set-up.
 */
public final class CryptoConstants {

    /**
     * IV of the password salt handed to the activation framework with each migrated activation.
     */
    public static final String ACTIVATION_DIGIPASS_SALT_IV = "ACTIVATION_DIGIPASS_SALT_IV_PLACEHOLDER";

    private CryptoConstants() {
    }
}
