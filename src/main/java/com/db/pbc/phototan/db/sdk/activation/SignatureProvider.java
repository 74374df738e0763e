package com.db.pbc.phototan.db.sdk.activation;

import com.db.pbc.phototan.db.contract.security.SecretStoreFactory;
import com.db.pbc.phototan.db.services.enrollment.EnrollmentServiceFactory;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import d.f.a.a.SecureChannelScheme;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.DPApplicationContext;
import sdk.digipass.vasco.com.dpappsframework.core.digipass.Digipass;
import sdk.digipass.vasco.com.dpappsframework.core.digipass.DigipassHolder;

/**
 * Second activation step: opens the activation code (an instance activation message sealed with
 * the token key that the letter secret and the device code give), registers the new token with
 * the holder, PIN-protected with the given PIN, and returns the activation signature over the
 * message's fields.
 */
public class SignatureProvider implements SecretStoreFactory.SecretStore {

    /** The storage the activations are kept in (registered by SdkInitializer). */
    static final String ACTIVATION_STORAGE_ID = "db_phototan_3_0_0_activation";
    /** The application (key id) the activation signature is made in. */
    private static final int KEY_ID = 1;

    @Override
    public String signMessage(String activationCode, String pin) throws DPAPPSFrameworkException {
        ActivationStorage storage = ActivationStorage.getInstance();
        byte[] letterSecret = storage.getLetterSecret();
        byte[] key = null;
        try {
            SecureChannelScheme.Message message = SecureChannelScheme.parse(activationCode.trim());
            if (message.type != SecureChannelScheme.TYPE_INSTANCE_ACTIVATION
                    || !message.serial.equals(storage.getSerial())) {
                throw new DPAPPSFrameworkException(ActivationLifecycle.INVALID_ACTIVATION_MESSAGE);
            }
            key = SecureChannelScheme.instanceKey(letterSecret, storage.getDeviceCode());
            String[] fields = SecureChannelScheme.open(message, key);
            String signature = SecureChannelScheme.sign(key, KEY_ID, fields, pin);
            register(message.serial, message.sequence, key, pin);
            return signature;
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            throw new DPAPPSFrameworkException(ActivationLifecycle.INVALID_ACTIVATION_MESSAGE, e);
        } finally {
            Arrays.fill(letterSecret, (byte) 0);
            if (key != null) {
                Arrays.fill(key, (byte) 0);
            }
        }
    }

    /** Adds the token to the holder; an earlier token of the same serial is replaced. */
    private static void register(String serial, int sequence, byte[] key, String pin) throws DPAPPSFrameworkException {
        DPApplicationContext context = DPApplicationContext.getInstance();
        DigipassHolder holder = context.getDigipassHolder();
        for (String group : holder.listGroups(ACTIVATION_STORAGE_ID)) {
            Digipass known = holder.getDigipass(ACTIVATION_STORAGE_ID, group);
            if (serial.equalsIgnoreCase(known.getProperties().getName())) {
                holder.removeDigipass(known);
            }
        }
        Digipass digipass = holder.addInstance(ACTIVATION_STORAGE_ID, serial, serial, context.getProtectionType());
        digipass.setSeed(SecureChannelScheme.staticVector(serial, key));
        digipass.setSecret(SecureChannelScheme.dynamicVector(sequence));
        digipass.setInstanceStatus(Digipass.InstanceStatus.ACTIVATED);
        holder.addDigipass(digipass);
        // No PIN is set yet on the new token: this sets the user's PIN and turns protection on.
        Digipass.DigipassGenerationResponse response = digipass.generateWithPin(null, pin);
        if (response.getResultCode() != Digipass.SUCCESS) {
            holder.removeDigipass(digipass);
            throw new DPAPPSFrameworkException(response.getResultCode());
        }
        EnrollmentServiceFactory.create().register(String.format("%s-%s", serial, digipass.getProperties().getValue()));
    }
}
