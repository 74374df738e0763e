/*
 * Encrypts and decrypts the PIN with AES-GCM using a key held in the Android KeyStore under the
 * app's package name as alias. Both paths record their first failure in the shared static status,
 * skip the remaining steps and return null instead of throwing. encrypt creates the KeyGenerator
 * lazily and generates a new key on every call; decrypt reads the key entry by the same alias, so
 * a copy decrypts only while that alias holds the key it was encrypted with. Because decrypt sets
 * status itself, a failure there also makes the next encrypt reinitialise the generator.
 */
package com.db.pbc.phototan.db.core.pin.digipass.crypto;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.db.pbc.phototan.db.Application;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Static helper class to handle the AnroidKeyStore and
 * the KeyStore based encryption of the PIN.
 */
public class CryptoHelper {

    /**
     * ALL_OK_SO_FAR is the only state in which further steps run; every other value names the
     * first step that failed.
     */
    private enum CryptoStatus {
        ALL_OK_SO_FAR,
        NOT_AVAILABLE,
        KEY_GENERATOR_INVALID_ALGORITHM,
        CIPHER_INVALID_ALGORITHM,
        CIPHER_NO_SUCH_PADDING,
        CIPHER_ILLEGAL_BLOCKSIZE,
        CIPHER_BAD_PADDING,
        CIPHER_INVALID_KEY,
        CIPHER_ILLEGAL_STATE,
        CIPHER_NO_SUCH_ALGORITHM,
        CIPHER_INVALID_ALGORITHM_PARAMETER,
        KEYSTORE_EXCEPTION,
        KEYSTORE_IO_EXCEPTION,
        KEYSTORE_NO_SUCH_ALGORITHM,
        KEYSTORE_CERTIFICATE_EXCEPTION,
        KEYSTORE_UNRECOVERABLE_ENTRY_EXCEPTION
    }

    /**
     * Created on the first encrypt, and again whenever status is not OK when encrypt starts.
     */
    private static KeyGenerator keyGenerator;
    /**
     * Starts as null, which isStatusOk treats as not OK, so the first encrypt always initialises
     * the generator; shared by encrypt and decrypt.
     */
    private static CryptoHelper.CryptoStatus status;

    /**
     * Algorithm, block mode and padding for both key generation and the cipher; a KeyStore key is
     * limited to the mode and padding in its spec, so these must agree with the transformation or
     * cipher init fails.
     */
    private static final String KEYGENERATOR_ALGORITHM = "AES";
    private static final String CIPHER_TRANSFORMATION = "AES/GCM/NoPadding";
    private static final String KEYGENPARAMETERSPEC_BLOCK_MODE = "GCM";
    private static final String KEYGENPARAMETERSPEC_ENCRYPTION_PADDING = "NoPadding";

    /**
     * KeyGenParameterSpec and AndroidKeyStore AES keys need API 23 (M); below it both paths end
     * with NOT_AVAILABLE.
     */
    private static final int MIN_AVAILABLE_ANDROID_VERSION = Build.VERSION_CODES.M;

    /**
     * Encrypt the given string
     * @param passwordToEncrypt Plaintext string to encrypt
     * @return Model containing the encrypted string and the bytes used for initialization vector
     */
    public static EncryptedPin encrypt(String passwordToEncrypt) {
        // Reinitialising after any earlier failure lets a later call recover, for example after a
        // decrypt error left status at CIPHER_BAD_PADDING.
        if (keyGenerator == null || !isStatusOk()) {
            initKeyGenerator();
        }

        if (isStatusOk()) {
            // Uses the platform default charset; decrypt rebuilds the string with the same
            // default, so both sides agree on one device.
            byte[] plainTextBytes = passwordToEncrypt.getBytes();
            Cipher cipher = createCipher();
            if (cipher != null && isStatusOk()) {

                try {
                    // No IV is passed, so the cipher picks one; each call also generates a fresh
                    // key under the package-name alias.
                    cipher.init(Cipher.ENCRYPT_MODE, keyGenerator.generateKey());
                } catch (InvalidKeyException e) {
                    status = CryptoHelper.CryptoStatus.CIPHER_INVALID_KEY;
                }

                if (isStatusOk()) {
                    try {
                        // The IV chosen by the cipher is kept next to the encrypted bytes.
                        byte[] initializationVector = cipher.getIV();
                        byte[] encryptedString = cipher.doFinal(plainTextBytes);

                        return new EncryptedPin(encryptedString, initializationVector);
                    } catch (IllegalBlockSizeException e) {
                        status = CryptoHelper.CryptoStatus.CIPHER_ILLEGAL_BLOCKSIZE;
                    } catch (BadPaddingException e) {
                        status = CryptoHelper.CryptoStatus.CIPHER_BAD_PADDING;
                    } catch (IllegalStateException e) {
                        status = CryptoHelper.CryptoStatus.CIPHER_ILLEGAL_STATE;
                    }
                }
            }
        }

        // Reached on any failure; PinRepository then stores the plain PIN instead.
        return null;
    }

    /**
     * Decrypt to get the plaintext version the given {@link EncryptedPin} instance
     * @param encryptedPassword EncryptedPin instance to process
     * @return Plaintext string
     */
    @SuppressLint("NewApi")
    public static String decrypt(EncryptedPin encryptedPassword) {
        // Stays null unless every step below succeeds.
        String decryptedPin = null;

        if (!isAndroidVersionSupported()) {
            status = CryptoHelper.CryptoStatus.NOT_AVAILABLE;
        } else {
            // Unlike encrypt, decrypt resets status at its start, so an earlier failure does not
            // block it; keyGenerator is not touched here.
            status = CryptoHelper.CryptoStatus.ALL_OK_SO_FAR;

            KeyStore keyStore = null;

            try {
                keyStore = KeyStore.getInstance("AndroidKeyStore");
            } catch (KeyStoreException e) {
                status = CryptoHelper.CryptoStatus.KEYSTORE_EXCEPTION;
            }

            if (status == CryptoHelper.CryptoStatus.ALL_OK_SO_FAR) {
                try {
                    // AndroidKeyStore has to be loaded, with a null parameter, before its entries
                    // can be read.
                    keyStore.load(null);
                } catch (IOException e) {
                    status = CryptoHelper.CryptoStatus.KEYSTORE_IO_EXCEPTION;
                } catch (NoSuchAlgorithmException e) {
                    status = CryptoHelper.CryptoStatus.KEYSTORE_NO_SUCH_ALGORITHM;
                } catch (CertificateException e) {
                    status = CryptoHelper.CryptoStatus.KEYSTORE_CERTIFICATE_EXCEPTION;
                }

                if (status == CryptoHelper.CryptoStatus.ALL_OK_SO_FAR) {
                    KeyStore.SecretKeyEntry secretKeyEntry = null;

                    try {
                        // The alias is the package name, the same one initKeyGeneratorSpec gives
                        // the generated key.
                        secretKeyEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry(getPackageName(), null);
                    } catch (NoSuchAlgorithmException e) {
                        status = CryptoHelper.CryptoStatus.KEYSTORE_NO_SUCH_ALGORITHM;
                    } catch (UnrecoverableEntryException e) {
                        status = CryptoHelper.CryptoStatus.KEYSTORE_UNRECOVERABLE_ENTRY_EXCEPTION;
                    } catch (KeyStoreException e) {
                        status = CryptoHelper.CryptoStatus.KEYSTORE_EXCEPTION;
                    }
                    // No key under the alias gives no entry and no exception.
                    if (secretKeyEntry == null && status == CryptoHelper.CryptoStatus.ALL_OK_SO_FAR) {
                        status = CryptoHelper.CryptoStatus.KEYSTORE_UNRECOVERABLE_ENTRY_EXCEPTION;
                    }

                    if (status == CryptoHelper.CryptoStatus.ALL_OK_SO_FAR) {
                        SecretKey secretKey = secretKeyEntry.getSecretKey();
                        // A null cipher from createCipher always comes with a non-OK status, so
                        // the status check below also guards against it.
                        Cipher cipher = createCipher();

                        if (status == CryptoHelper.CryptoStatus.ALL_OK_SO_FAR) {
                            // 128 is the GCM tag length in bits; the IV must be the one saved with
                            // the encrypted bytes.
                            GCMParameterSpec parameterSpec = new GCMParameterSpec(128, encryptedPassword.getInitializationVector());

                            try {
                                cipher.init(Cipher.DECRYPT_MODE, secretKey, parameterSpec);
                            } catch (InvalidKeyException e) {
                                status = CryptoHelper.CryptoStatus.CIPHER_INVALID_KEY;
                            } catch (InvalidAlgorithmParameterException e) {
                                status = CryptoHelper.CryptoStatus.CIPHER_INVALID_ALGORITHM_PARAMETER;
                            }

                            if (status == CryptoHelper.CryptoStatus.ALL_OK_SO_FAR) {
                                byte[] decryptedBytes = null;
                                try {
                                    // GCM verifies its tag here; a wrong key, a wrong IV or
                                    // altered bytes raise AEADBadTagException, a
                                    // BadPaddingException subclass, giving CIPHER_BAD_PADDING and
                                    // a null result.
                                    decryptedBytes = cipher.doFinal(encryptedPassword.getEncryptString());
                                } catch (IllegalBlockSizeException e) {
                                    status = CryptoHelper.CryptoStatus.CIPHER_ILLEGAL_BLOCKSIZE;
                                } catch (BadPaddingException e) {
                                    status = CryptoHelper.CryptoStatus.CIPHER_BAD_PADDING;
                                }

                                if (status == CryptoHelper.CryptoStatus.ALL_OK_SO_FAR) {
                                    decryptedPin = new String(decryptedBytes);
                                }
                            }
                        }
                    }
                }
            }
        }

        return decryptedPin;
    }

    /**
     * Returns <code>true</code> if the {@link CryptoHelper} instance is still in a valid state.
     * @return <code>true</code> if okay, otherwise <code>false</code>
     */
    private static boolean isStatusOk() {
        return status == CryptoHelper.CryptoStatus.ALL_OK_SO_FAR;
    }

    /**
     * Check if the current Android version is supported
     * @return <code>true</code> if the version is supported, <code>false</code> otherwise
     */
    private static boolean isAndroidVersionSupported() {
        return Build.VERSION.SDK_INT >= MIN_AVAILABLE_ANDROID_VERSION;
    }

    /**
     * Return the current app package name
     * @return Package name
     */
    private static String getPackageName() {
        return Application.getInstance()
                          .getPackageName();
    }

    /**
     * Create a Cipher instance as per {@link #CIPHER_TRANSFORMATION}
     *
     * @return The created Cipher instance, <code>null</code> if an exception occurred during instantiation.
     */
    private static Cipher createCipher() {
        // Sets status on failure but never resets it, so callers check status and not only the
        // returned value.
        Cipher cipher = null;

        try {
            cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        } catch (NoSuchAlgorithmException e) {
            status = CryptoHelper.CryptoStatus.CIPHER_INVALID_ALGORITHM;
        } catch (NoSuchPaddingException e) {
            status = CryptoHelper.CryptoStatus.CIPHER_NO_SUCH_PADDING;
        }
        return cipher;
    }

    /**
     * Init the {@link KeyGenerator} instance and configure it.
     */
    private static void initKeyGenerator() {

        // Each initialisation starts from ALL_OK_SO_FAR; a missing AES provider in AndroidKeyStore
        // and an old API level both give NOT_AVAILABLE.
        if (isAndroidVersionSupported()) {
            status = CryptoHelper.CryptoStatus.ALL_OK_SO_FAR;

            try {
                keyGenerator = KeyGenerator.getInstance(KEYGENERATOR_ALGORITHM, "AndroidKeyStore");
            } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
                status = CryptoHelper.CryptoStatus.NOT_AVAILABLE;
            }
        } else {
            status = CryptoHelper.CryptoStatus.NOT_AVAILABLE;
        }

        if (isStatusOk()) {
            initKeyGeneratorSpec();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void initKeyGeneratorSpec() {
        // Key purposes are encrypt and decrypt, limited to GCM without padding; the alias makes
        // generateKey store the key under the package name.
        KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(getPackageName(),
                                                                                 KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KEYGENPARAMETERSPEC_BLOCK_MODE)
                .setEncryptionPaddings(KEYGENPARAMETERSPEC_ENCRYPTION_PADDING)
                .build();

        try {
            // Failure here leaves keyGenerator set but status non-OK, so the next encrypt rebuilds
            // it.
            keyGenerator.init(keyGenParameterSpec);
        } catch (InvalidAlgorithmParameterException e) {
            status = CryptoHelper.CryptoStatus.KEY_GENERATOR_INVALID_ALGORITHM;
        }
    }
}
