/*
 * Moves stored activations into the activation framework: migrate is the entry point, which reads
 * each stored index and, for each, builds a configured instance with createActivationMethod and
 * then calls activate with that index's vectors. activate places a preactivated digipass into the
 * holder from the application-wide DPApplicationContext, so every migrated activation lands in the
 * same shared holder. Storage and framework exceptions are reported and logged inside migrate and
 * not rethrown, so a caller gets no sign of success or failure.
 */
package com.db.pbc.phototan.db.activation;

import android.content.Context;

import com.db.pbc.phototan.db.constants.CryptoConstants;
import com.db.pbc.phototan.db.utils.ErrorReporter;

import timber.log.Timber;
import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.DPApplicationContext;
import sdk.digipass.vasco.com.dpappsframework.core.activation.ActivationMethod;
import sdk.digipass.vasco.com.dpappsframework.core.digipass.Digipass;
import sdk.digipass.vasco.com.dpappsframework.core.digipass.DigipassHolder;

/**
 * Replays each activation held in ActivationStorage through the activation framework, then resets
 * the storage.
 */
public class ActivationMigration extends ActivationMethod {

    /**
     * Builds a fresh instance for each stored index. The version is set before configure, the
     * index is passed to configure as its decimal string, and the crypto application index is set
     * last.
     */
    private static ActivationMigration createActivationMethod(int activationIndex, int activationVersion) throws DPAPPSFrameworkException {
        ActivationMigration activationMethod = new ActivationMigration();
        {
            activationMethod.setVersion(activationVersion);
            activationMethod.configure(
                    "db_phototan_3_0_0_activation",
                    "BB5A66CD971972744110ECFCCC6F85A6A3CB7378A0A354D6FEE9EBAC0B2DE78CB7EBC9E0888AD16C875DBE001D5BCF3646ED3C4B50D3D94B9BA95C318486109C",
                    "98D2806DB6D1UC9B53E278A0C626330D9",
                    355,
                    Integer.toString(activationIndex),
                    "FAC98D5484525590F408D4678A1E15D60E4B61B4F0EF20950B87C11B863DFA70BDACAF8EF14ABDBF36E52665D54C17258D058D95B2C64BAC0447F046AAD47A4F",
                    CryptoConstants.ACTIVATION_DIGIPASS_SALT_IV);
            activationMethod.setCryptoApplicationIndex(Digipass.CRYPTO_APPLICATION_INDEX_APP_1);
        }
        return activationMethod;
    }

    public static void migrate(Context context) {
        try {
            ActivationStorage activationStorage = new ActivationStorage(context);

            // getCount() is re-read on every pass, and index i is used for the version, the static
            // vector and the dynamic vector of the same entry.
            for (int i = 0; i < activationStorage.getCount(); i++) {
                // A non-empty stored version selects version 1; an absent or empty one selects
                // version 0.
                int activationVersion = activationStorage.getActivationVersion(i).isEmpty() ? 0 : 1;

                ActivationMigration activationMethod = createActivationMethod(i, activationVersion);
                // The static vector becomes the digipass seed and the dynamic vector its secret,
                // so the argument order must match activate's parameters.
                activationMethod.activate(activationStorage.getStaticVector(i), activationStorage.getDynamicVector(i));
            }

            // Reached only if every index was activated without exception. On failure this is
            // skipped, and the stored entries remain for a later run.
            activationStorage.reset();
        } catch (app.secure.storage.StorageException e) {
            // Reporting comes before logging, and neither rethrows, so migrate always returns
            // normally.
            ErrorReporter.reportError(e);
            Timber.e("Storage Exception occurred during migration. %s", e.getCode());
        } catch (DPAPPSFrameworkException e) {
            ErrorReporter.reportError(e);
            Timber.e("DPAPPSFramework Exception occured during migration. %s", e.getErrorCode());
        }
    }

    private void activate(byte[] staticVector, byte[] dynamicVector) throws DPAPPSFrameworkException {
        DigipassHolder token = DPApplicationContext.getInstance().getDigipassHolder();

        // Seed, secret and the PREACTIVATED status are all set before the digipass is added to the
        // holder.
        digipass.setSeed(staticVector);
        digipass.setSecret(dynamicVector);
        digipass.setInstanceStatus(Digipass.InstanceStatus.PREACTIVATED);

        token.addDigipass(digipass);

        // Sets the value only when getSerialNumber() is null or empty; an existing value is kept.
        if (getSerialNumber() == null || getSerialNumber().length() == 0) {
            // The fallback serial number is the name from the digipass properties just added.
            setSerialNumber(digipass.getProperties().getName());
        }

        // save() runs before setActivated(true); if save throws, the instance is not marked
        // activated and the exception reaches migrate.
        save();
        setActivated(true);
    }
}
