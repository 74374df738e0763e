/*
 * Exercises the token framework after SdkInitializer.reset, using tokens built from
 * SecureChannelScheme vectors. Each test calls reset and then takes the DigipassHolder from the
 * DPApplicationContext singleton, which creates, stores and lists tokens under one storage id. The
 * password holder supplies the PIN that generateOtp signs with. One test reads a stored token back
 * after a second reset; the other compares PIN checks and signatures for a right PIN, a wrong PIN
 * and a tampered message.
 */
package com.db.pbc.phototan.db.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import d.f.a.a.SecureChannelScheme;
import sdk.digipass.vasco.com.dpappsframework.core.DPApplicationContext;
import sdk.digipass.vasco.com.dpappsframework.core.digipass.Digipass;
import sdk.digipass.vasco.com.dpappsframework.core.digipass.DigipassHolder;
import sdk.digipass.vasco.com.dpappsframework.core.password.PasswordHolder;

@RunWith(RobolectricTestRunner.class)
public class SdkInitializerTest {

    /**
     * Storage id shared by both tests and the signing helper; every token here is stored and
     * listed under it.
     */
    private static final String STORAGE_ID = "db_phototan_3_0_0_activation";

    @Test
    public void storedTokenIsReadBackAfterFrameworkRestart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // reset is called again after the token is added, standing in as the restart, so the
        // read-back goes through a newly taken holder rather than the first one.
        new SdkInitializer(context).reset();
        DigipassHolder holder = DPApplicationContext.getInstance().getDigipassHolder();
        Digipass token = holder.getDigipassWithDefaults(STORAGE_ID, "instance-salt", "0");
        byte[] key = new byte[SecureChannelScheme.KEY_LENGTH];
        key[0] = 7;
        token.setSeed(SecureChannelScheme.staticVector("SER0000001", key));
        // The value 3 given to the dynamic vector is what getValue must return after the reset.
        token.setSecret(SecureChannelScheme.dynamicVector(3));
        holder.addDigipass(token);

        new SdkInitializer(context).reset();
        DigipassHolder reopened = DPApplicationContext.getInstance().getDigipassHolder();
        List<String> groups = reopened.listGroups(STORAGE_ID);
        assertEquals(1, groups.size());
        // The single group id listed under the storage id selects the stored token, whose name
        // must still be its serial.
        Digipass.DigipassProp properties = reopened.getDigipass(STORAGE_ID, groups.get(0)).getProperties();
        assertEquals("SER0000001", properties.getName());
        assertEquals(3, properties.getValue());
    }

    @Test
    public void wrongPinFailsTheCheckAndChangesTheSignature() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new SdkInitializer(context).reset();
        DigipassHolder holder = DPApplicationContext.getInstance().getDigipassHolder();
        Digipass token = holder.getDigipassWithDefaults(STORAGE_ID, "instance-salt", "1");
        byte[] key = new byte[SecureChannelScheme.KEY_LENGTH];
        key[1] = 9;
        token.setSeed(SecureChannelScheme.staticVector("SER0000002", key));
        token.setSecret(SecureChannelScheme.dynamicVector(1));
        holder.addDigipass(token);

        // A result code of 0 is success; 135792 passes generateFromInput, while 246801 must give a
        // nonzero code.
        assertEquals(0, token.generateWithPin(null, "135792").getResultCode());
        assertEquals(0, token.generateFromInput("135792").getResultCode());
        assertNotEquals(0, token.generateFromInput("246801").getResultCode());

        // The message is sealed with the same serial, key and sequence 1 as the token, so the
        // token can sign it.
        String message = SecureChannelScheme.seal(SecureChannelScheme.TYPE_TRANSACTION, 1, "SER0000002", key, "pay", "100 EUR");
        String right = signWithPin(token, message, "135792");
        // Each helper call stores its own PIN before signing, so the same message signed under two
        // PINs must give two different outputs.
        assertNotEquals(right, signWithPin(token, message, "246801"));
        // Swaps the character at index 60 between '0' and '1', which needs a message of at least
        // 61 characters; the right PIN is stored again next, so only the tampering can cause the
        // nonzero result.
        String tampered = message.substring(0, 60) + (message.charAt(60) == '0' ? '1' : '0') + message.substring(61);
        DPApplicationContext.getInstance().getPasswordHolder().putPassword(STORAGE_ID, token.getGroupId(),
                DPApplicationContext.getInstance().getPasswordHolder().getDefaultExtraId(), "135792");
        assertNotEquals(0, token.generateOtp(1, tampered).getResultCode());
    }

    /**
     * Stores pin for the token's group under the default extra id, then signs with key id 1; the
     * test fails unless the result code is 0.
     */
    private static String signWithPin(Digipass token, String message, String pin) throws Exception {
        PasswordHolder passwords = DPApplicationContext.getInstance().getPasswordHolder();
        passwords.putPassword(STORAGE_ID, token.getGroupId(), passwords.getDefaultExtraId(), pin);
        Digipass.DigipassGenerationResponse response = token.generateOtp(1, message);
        assertEquals(0, response.getResultCode());
        return response.getOutput();
    }
}
