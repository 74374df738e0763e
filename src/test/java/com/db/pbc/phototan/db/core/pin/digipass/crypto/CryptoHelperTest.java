package com.db.pbc.phototan.db.core.pin.digipass.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
        AndroidKeyStoreProvider.install();
    }

    @Test
    public void encryptedPinDecryptsToThePin() {
        EncryptedPin encrypted = CryptoHelper.encrypt("135792");

        assertNotNull(encrypted);
        assertEquals("135792", CryptoHelper.decrypt(encrypted));
    }

    @Test
    public void pinWithAlteredCiphertextDoesNotDecrypt() {
        EncryptedPin encrypted = CryptoHelper.encrypt("135792");
        encrypted.getEncryptString()[0] ^= 1;

        assertNull(CryptoHelper.decrypt(encrypted));
    }
}
