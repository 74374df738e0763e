/*
 * Checks CryptoHelper's PIN encryption against the key-store provider that
 * phone.AndroidKeyStoreProvider installs. A round trip gives the PIN back. Altered ciphertext, or
 * a key deleted from the store, makes decrypt return null without throwing.
 */
package com.db.pbc.phototan.db.core.pin.digipass.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.KeyStore;

import com.db.pbc.phototan.db.Application;

import phone.AndroidKeyStoreProvider;

/**
 * The PIN copy kept for fingerprint login, encrypted with a key of the key store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CryptoHelperTest {

    @Before
    public void setUp() {
        // Installed before each test so that KeyStore.getInstance("AndroidKeyStore") and
        // CryptoHelper have a provider to use.
        AndroidKeyStoreProvider.install();
    }

    @Test
    public void encryptedPinDecryptsToThePin() {
        EncryptedPin encrypted = CryptoHelper.encrypt("135792");

        assertNotNull(encrypted);
        assertEquals("135792", CryptoHelper.decrypt(encrypted));
    }

    @Test
    public void pinWithAlteredCiphertextOrWithoutItsKeyDoesNotDecrypt() throws Exception {
        EncryptedPin encrypted = CryptoHelper.encrypt("135792");
        // Flipping the lowest bit of the first byte changes the ciphertext by a single bit, and
        // decrypt must return null for it.
        encrypted.getEncryptString()[0] ^= 1;

        assertNull(CryptoHelper.decrypt(encrypted));

        // The key store lost the key, as after the device's screen lock was removed.
        encrypted = CryptoHelper.encrypt("135792");
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // The entry is removed under the package name as its alias. The fresh ciphertext is then
        // left without its key, and decrypt gives null.
        keyStore.deleteEntry(Application.getInstance().getPackageName());
        assertNull(CryptoHelper.decrypt(encrypted));
    }
}
