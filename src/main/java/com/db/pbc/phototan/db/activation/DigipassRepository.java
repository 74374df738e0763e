/*
 * Reads activation tokens from the DigipassHolder's activation group and joins each one with a
 * value from the enrollment service. Every lookup lists the group, fetches each entry and reads
 * its properties; the name serves as the serial number and the value as the sequence number.
 * toTokenRecord builds the "serial-sequence" key shared with DigipassActivator and fetches the
 * stored value under that key. The list and boolean methods log framework errors and return
 * whatever they gathered so far. getToken and findDigipass let those errors propagate.
 */
package com.db.pbc.phototan.db.activation;

import com.db.pbc.phototan.db.token.model.TokenRecord;
import com.db.pbc.phototan.db.token.model.TokenSerialInfo;
import com.db.pbc.phototan.db.contract.activation.TokenRepositoryFactory.TokenRepository;
import com.db.pbc.phototan.db.services.enrollment.EnrollmentServiceFactory;
import com.db.pbc.phototan.db.utils.ErrorReporter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import timber.log.Timber;
import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.DPApplicationContext;
import sdk.digipass.vasco.com.dpappsframework.core.digipass.Digipass;
import sdk.digipass.vasco.com.dpappsframework.core.digipass.DigipassHolder;

public class DigipassRepository implements TokenRepository {
    /**
     * Builds the key and pairs it with the enrollment value stored under it; for example, name
     * "ABC" and value 3 give the key "ABC-3".
     */
    private TokenRecord toTokenRecord(final Digipass.DigipassProp digipassData) {
        final String key = String.format("%s-%s", digipassData.getName(), digipassData.getValue());
        final String value = readStoredValue(key);

        return new TokenRecord(key, value);
    }

    private String readStoredValue(final String key) {
        try {
            return EnrollmentServiceFactory.create().getValue(key);
        } catch (DPAPPSFrameworkException e) {
            ErrorReporter.reportError(e);
            return "";
        }
    }

    @Override
    public TokenRecord getToken(final String serialNumber) throws DPAPPSFrameworkException {
        final DigipassHolder digipassHolder = DPApplicationContext.getInstance().getDigipassHolder();

        final List<String> tokens = digipassHolder.listGroups("db_phototan_3_0_0_activation");
        for (final String token : tokens) {
            final Digipass.DigipassProp digipassProperties =
                    digipassHolder.getDigipass("db_phototan_3_0_0_activation", token).getProperties();

            if (serialNumber.equalsIgnoreCase(digipassProperties.getName())) {
                return toTokenRecord(digipassProperties);
            }
        }

        return null;
    }

    @Override
    public List<String> getTokenNames() {
        // Each entry adds its serial, so a serial appears once per entry that holds it. On a
        // framework error, the names collected before the failure are returned, which may be an
        // empty list.
        List<String> serialNumbers = new LinkedList<>();

        try {
            final DigipassHolder digipassHolder = DPApplicationContext.getInstance().getDigipassHolder();

            final List<String> tokens = digipassHolder.listGroups("db_phototan_3_0_0_activation");
            for (final String token : tokens) {
                serialNumbers.add(digipassHolder
                        .getDigipass("db_phototan_3_0_0_activation", token)
                        .getProperties()
                        .getName());
            }
        } catch (DPAPPSFrameworkException exception) {
            Timber.e(exception, "error when retrieving serial numbers: %s", exception.getErrorCode());
        }

        return serialNumbers;
    }

    @Override
    public List<TokenRecord> getTokens() {
        // Builds full records the same way getTokenNames builds names; records gathered before an
        // error part-way through the loop are still returned.
        List<TokenRecord> tokenRecords = new ArrayList<>();

        try {
            final DigipassHolder digipassHolder = DPApplicationContext.getInstance().getDigipassHolder();

            final List<String> tokens = digipassHolder.listGroups("db_phototan_3_0_0_activation");
            for (final String token : tokens) {
                tokenRecords.add(toTokenRecord(digipassHolder.getDigipass("db_phototan_3_0_0_activation", token).getProperties()));
            }
        } catch (DPAPPSFrameworkException exception) {
            Timber.e(exception, "error when retrieving tokens: %s", exception.getErrorCode());
        }

        return tokenRecords;
    }

    @Override
    public boolean hasToken(final String serialNumber) {
        try {
            final DigipassHolder digipassHolder = DPApplicationContext.getInstance().getDigipassHolder();

            final List<String> tokens = digipassHolder.listGroups("db_phototan_3_0_0_activation");
            for (final String token : tokens) {
                final String currentSerialNumber = digipassHolder.getDigipass("db_phototan_3_0_0_activation", token).getProperties().getName();

                if (serialNumber.equalsIgnoreCase(currentSerialNumber)) {
                    return true;
                }
            }
        } catch (DPAPPSFrameworkException e) {
            Timber.e(e, "error when looking up token: %s", e.getErrorCode());
            return false;
        }

        return false;
    }

    @Override
    public List<TokenSerialInfo> getTokenInfos() {
        final List<TokenSerialInfo> tokens = new ArrayList<>();
        try {
            final DigipassHolder digipassHolder = DPApplicationContext.getInstance().getDigipassHolder();

            final List<String> tokenGroups = digipassHolder.listGroups("db_phototan_3_0_0_activation");
            for (final String token : tokenGroups) {
                Digipass.DigipassProp digipassProperties = digipassHolder.getDigipass("db_phototan_3_0_0_activation", token).getProperties();
                tokens.add(new TokenSerialInfo(digipassProperties.getName(), String.valueOf(digipassProperties.getValue())));
            }
        } catch (DPAPPSFrameworkException e) {
            Timber.e(e, "error when retrieving digipass serial/sequence numbers: %s", e.getErrorCode());
        }

        return tokens;
    }

    /**
     * Returns the raw Digipass rather than a record. The first case-insensitive serial match wins,
     * null means no entry matched, and framework errors propagate.
     */
    public Digipass findDigipass(String serialNumber) throws DPAPPSFrameworkException {
        final DigipassHolder digipassHolder = DPApplicationContext.getInstance().getDigipassHolder();
        final List<String> tokens = digipassHolder.listGroups("db_phototan_3_0_0_activation");
        for (String token : tokens) {
            Digipass digipass = digipassHolder.getDigipass("db_phototan_3_0_0_activation", token);
            Digipass.DigipassProp digipassProperties = digipass.getProperties();
            String foundSerialNumber = digipassProperties.getName();
            if (serialNumber.equalsIgnoreCase(foundSerialNumber)) {
                return digipass;
            }
        }
        return null;
    }
}
