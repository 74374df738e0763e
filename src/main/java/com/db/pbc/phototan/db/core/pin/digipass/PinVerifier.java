/*
 * Checks an entered PIN against three conditions (length six, the stored Luhn check digit, and the
 * activation digipass when one exists and is activated) and counts failures in PinRepository. A
 * failed verifyPin raises the counter through enforceLockout; once it reaches 5, lockOut wipes the
 * PIN store and the biometric storage and throws SessionException. A successful check can also put
 * the PIN into the PasswordHolder under the keys PinSettings reads. The counter returns to zero
 * only through resetPinTries, not through a successful check.
 */
package com.db.pbc.phototan.db.core.pin.digipass;

import com.db.pbc.phototan.db.biometrics.BiometricsStorage;
import com.db.pbc.phototan.db.data.session.LockoutState;
import com.db.pbc.phototan.db.contract.user.pin.ChallengeResponseFactory;
import com.db.pbc.phototan.db.errors.SessionException;
import com.db.pbc.phototan.db.utils.ErrorReporter;

import java.util.List;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.DPApplicationContext;
import sdk.digipass.vasco.com.dpappsframework.core.digipass.Digipass;
import sdk.digipass.vasco.com.dpappsframework.core.digipass.DigipassHolder;

public class PinVerifier implements ChallengeResponseFactory.PinVerifierContract {

    /**
     * Result code from generateFromInput on which verifyDigipass sets the locked flags.
     */
    private static final int INVALID_DIGIPASS_INSTANCE_CODE = -4031;

    /**
     * Clears the PIN storage and the biometric storage before throwing, so this method never
     * returns normally.
     */
    private void lockOut(PinRepository repository) throws DPAPPSFrameworkException {
        repository.clearStorage();

        DPApplicationContext.getInstance()
                            .getDigipassHolder()
                            .open(true);

        new BiometricsStorage().clearStorage();

        throw new SessionException();
    }

    // Only the given digipass instance is checked, not the whole group.
    private boolean verifyDigipass(DigipassHolder digipassHolder, Digipass digipass, String pin)
            throws DPAPPSFrameworkException {

        Digipass.DigipassGenerationResponse generationResponse = digipass.generateFromInput(pin);

        // Result -4031 marks both the holder and LockoutState as locked and still returns true;
        // any other result is accepted only when it is SUCCESS.
        if (generationResponse.getResultCode() == INVALID_DIGIPASS_INSTANCE_CODE) {
            digipassHolder.open(true);
            LockoutState.getInstance()
                        .setLocked(true);
            return true;
        }

        return generationResponse.getResultCode() == Digipass.SUCCESS;
    }

    private boolean checkDigipass(String pin) throws DPAPPSFrameworkException {

        // Only the first listed group is checked; with no groups, or when that digipass is neither
        // ACTIVATED nor POSTACTIVATED, the digipass condition counts as passed.
        List<String> keys = DPApplicationContext.getInstance()
                                                .getDigipassHolder()
                                                .listGroups("db_phototan_3_0_0_activation");
        if (keys.isEmpty()) {
            return true;
        }

        DigipassHolder digipassHolder = DPApplicationContext.getInstance()
                                                            .getDigipassHolder();

        Digipass digipass = digipassHolder.getDigipass("db_phototan_3_0_0_activation", keys.get(0));
        if (digipass.getInstanceStatus() == Digipass.InstanceStatus.ACTIVATED ||
                digipass.getInstanceStatus() == Digipass.InstanceStatus.POSTACTIVATED) {

            return verifyDigipass(digipassHolder, digipass, pin);
        }
        return true;
    }

    private boolean validatePin(String pin) throws DPAPPSFrameworkException {

        // All three checks run before they are combined: a five-character PIN still reaches
        // matchesPin and generateFromInput.
        boolean hasSixCharacters = pin.length() == 6;
        boolean pinMatches = new PinRepository().matchesPin(pin);
        boolean digipassAccepts = checkDigipass(pin);

        return hasSixCharacters && pinMatches && digipassAccepts;
    }

    private void storePin(String pin) throws DPAPPSFrameworkException {

        DPApplicationContext.getInstance()
                            .getPasswordHolder()
                            .putPassword(PinSettings.STORAGE_ID, PinSettings.DPPINSTORAGEID, pin);
    }


    /**
     * Returns 0 after reporting the error when the counter can't be read, so callers see a read
     * failure as no failures.
     */
    @Override
    public int getFailedPinTries() {
        try {
            PinRepository pinRepository = new PinRepository();
            return pinRepository.getPinTryCount();
        } catch (DPAPPSFrameworkException e) {
            ErrorReporter.reportError(e);
            timber.log.Timber.e(e, "Error while getting incorrect pin tries count: %s", e.getErrorCode());
        }
        return 0;
    }

    @Override
    public boolean verifyPin(String userPin) throws DPAPPSFrameworkException {
        return verifyPin(userPin, true);
    }

    @Override
    public boolean verifyPin(String userPin, boolean store) throws DPAPPSFrameworkException {

        // A failed check always goes through enforceLockout, which may throw instead of letting
        // false be returned.
        if (validatePin(userPin)) {
            if (store) {
                storePin(userPin);
            }
            return true;
        }

        enforceLockout();
        return false;
    }

    @Override
    public Boolean checkPinFormat(String pin) {
        return d.f.a.a.a_2.a(pin);
    }

    @Override
    public void resetPinTries() {

        try {
            PinRepository pinRepository = new PinRepository();
            pinRepository.resetPinTryCount();
        } catch (DPAPPSFrameworkException e) {
            ErrorReporter.reportError(e);
            timber.log.Timber.e(e, "Error while resetting pin tries count: %s", e.getErrorCode());
        }
    }

    /**
     * The counter is raised before it is read back: with 4 stored, a failure writes 5, 5 >= 5
     * holds and lockOut runs, so the fifth failure since the last reset locks out.
     */
    @Override
    public void enforceLockout() throws DPAPPSFrameworkException {

        PinRepository repository = new PinRepository();
        repository.incrementPinTryCount();

        if (repository.getPinTryCount() >= 5) {
            lockOut(repository);
        }
    }
}
