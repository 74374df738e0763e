/*
 * Removes activation tokens from two stores that are kept side by side. One is the DigipassHolder
 * group listed under the activation name; the other is the enrollment service, whose entries are
 * keyed by serial and sequence joined as "serial-sequence". Each targeted removal re-lists the
 * group and loads every entry. It compares the entry's name (the serial) case-insensitively and
 * its value (the sequence) with the arguments, then removes the matches. Framework exceptions are
 * not caught here and reach the caller.
 */
package com.db.pbc.phototan.db.activation;

import com.db.pbc.phototan.db.contract.activation.TokenManagerFactory.TokenManager;
import com.db.pbc.phototan.db.services.enrollment.EnrollmentServiceFactory;

import java.util.List;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.DPApplicationContext;
import sdk.digipass.vasco.com.dpappsframework.core.digipass.Digipass;
import sdk.digipass.vasco.com.dpappsframework.core.digipass.DigipassHolder;

public class DigipassActivator implements TokenManager {

    @Override
    public void removeAllTokens() throws DPAPPSFrameworkException {
        // Opens the holder with a true flag and then clears the whole enrollment store; no
        // per-entry removal from the holder is done in this method.
        DPApplicationContext.getInstance().getDigipassHolder().open(true);
        EnrollmentServiceFactory.create().clear();
    }

    @Override
    public void removeToken(final String serialNumber) throws DPAPPSFrameworkException {
        final DPApplicationContext context = DPApplicationContext.getInstance();

        final List<String> tokens =
                context.getDigipassHolder().listGroups("db_phototan_3_0_0_activation");

        final DigipassHolder digipassHolder = DPApplicationContext.getInstance().getDigipassHolder();

        for (final String token : tokens) {
            final Digipass digipass = digipassHolder.getDigipass("db_phototan_3_0_0_activation", token);
            final String currentToken = String.format("%s-%s", digipass.getProperties().getName(), digipass.getProperties().getValue());

            if (serialNumber.equalsIgnoreCase(currentToken)) {
                context.getDigipassHolder().removeDigipass(digipass);

                EnrollmentServiceFactory.create().remove(currentToken);
            }
        }
    }

    @Override
    public void removeToken(final String serialNumber, final int sequenceNumber) throws DPAPPSFrameworkException {
        final DPApplicationContext context = DPApplicationContext.getInstance();

        final List<String> tokens =
                context.getDigipassHolder().listGroups("db_phototan_3_0_0_activation");

        final DigipassHolder digipassHolder = DPApplicationContext.getInstance().getDigipassHolder();

        int found = 0;

        for (final String token : tokens) {
            final Digipass digipass = digipassHolder.getDigipass("db_phototan_3_0_0_activation", token);
            final String currentSerialNumber = digipass.getProperties().getName();
            final byte currentSequenceNumber = digipass.getProperties().getValue();

            if (currentSerialNumber.equalsIgnoreCase(serialNumber) && currentSequenceNumber == sequenceNumber) {
                found++;

                // keep the first match, remove further duplicates
                if (found > 1) {
                    context.getDigipassHolder().removeDigipass(digipass);
                }
            }
        }
    }

    @Override
    public void removeOtherInstances(final String serialNumber, final int sequenceNumber) throws DPAPPSFrameworkException {
        final DPApplicationContext context = DPApplicationContext.getInstance();

        final List<String> tokens =
                context.getDigipassHolder().listGroups("db_phototan_3_0_0_activation");

        final DigipassHolder digipassHolder = DPApplicationContext.getInstance().getDigipassHolder();

        for (final String token : tokens) {
            final Digipass digipass = digipassHolder.getDigipass("db_phototan_3_0_0_activation", token);

            final String currentSerialNumber = digipass.getProperties().getName();
            final byte currentSequenceNumber = digipass.getProperties().getValue();

            if (currentSerialNumber.equalsIgnoreCase(serialNumber) && currentSequenceNumber != sequenceNumber) {
                context.getDigipassHolder().removeDigipass(digipass);

                // The key is rebuilt from name and sequence so that it has the same
                // "serial-sequence" form that removeToken and DigipassRepository use.
                EnrollmentServiceFactory.create().remove(String.format("%s-%s", currentSerialNumber, currentSequenceNumber));
            }
        }
    }
}
