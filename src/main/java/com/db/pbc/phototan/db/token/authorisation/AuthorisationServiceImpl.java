/*
 * Signs a transaction message with the stored token named by its serial. authorizeWithPin finds
 * the token and reads the message's fields as display rows. It then passes the token's seed and
 * secret, the message, the PIN, the time in seconds and application index 1 to d.f.a.a.a_2.a.
 * authorise does the same with the PIN from ChallengeDataFactory. Every failure ends in an
 * exception, so no partial approval request is returned.
 */
package com.db.pbc.phototan.db.token.authorisation;

import com.db.pbc.phototan.db.activation.DigipassRepository;
import com.db.pbc.phototan.db.contract.user.pin.ChallengeDataFactory;
import com.db.pbc.phototan.db.model.ApprovalRequest;
import com.db.pbc.phototan.db.model.TextPair;
import com.db.pbc.phototan.db.model.TextStyle;
import com.db.pbc.phototan.db.model.SecureMessage;
import com.db.pbc.phototan.db.services.authorisation.AuthorisationServiceFactory;

import java.util.ArrayList;
import java.util.List;

import d.f.a.a.b.e_2;
import d.f.a.a.b.i_2;
import d.f.b.b.a_2;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.DPApplicationContext;
import sdk.digipass.vasco.com.dpappsframework.core.digipass.Digipass;

/**
 * Opens a transaction message with the token of its serial and signs it. The message's fields come
 * in key/value order; each pair becomes one row of the approval request.
 */
public class AuthorisationServiceImpl implements AuthorisationServiceFactory.AuthorisationService {

    /** Signs with the PIN of the session, which the PIN screens keep in the password holder. */
    @Override
    public ApprovalRequest authorise(SecureMessage secureMessage) throws a_2, DPAPPSFrameworkException {
        return authorizeWithPin(secureMessage, ChallengeDataFactory.create().getPin());
    }

    @Override
    public ApprovalRequest authorizeWithPin(SecureMessage secureMessage, String pin) throws a_2, DPAPPSFrameworkException {
        Digipass digipass = findDigipass(secureMessage);
        List<TextPair> values = readValues(digipass, secureMessage);
        i_2 parsed = d.f.a.a.a_2.b(secureMessage.getMessage());
        e_2 result = d.f.a.a.a_2.a(digipass.getSeed(), digipass.getSecret(), parsed.c(), pin,
                DPApplicationContext.getInstance().getTime(), Digipass.CRYPTO_APPLICATION_INDEX_APP_1,
                digipass.getSerial());
        // A result code other than Digipass.SUCCESS is thrown as a DPAPPSFrameworkException
        // carrying that code, while message and token faults come as a_2.
        if (result.b() != Digipass.SUCCESS) {
            throw new DPAPPSFrameworkException(result.b());
        }
        return new ApprovalRequest(values, result.g());
    }

    private Digipass findDigipass(SecureMessage secureMessage) throws a_2, DPAPPSFrameworkException {
        // Both token lookups fail with an a_2 before any PIN is used: one when the message carries
        // no serial, the other when DigipassRepository has no token for it.
        if (secureMessage.getSerialNumber() == null) {
            throw new a_2("The message names no token");
        }
        Digipass digipass = new DigipassRepository().findDigipass(secureMessage.getSerialNumber());
        if (digipass == null) {
            throw new a_2("No token for serial " + secureMessage.getSerialNumber());
        }
        return digipass;
    }

    private List<TextPair> readValues(Digipass digipass, SecureMessage secureMessage) throws a_2 {
        i_2 parsed = d.f.a.a.a_2.b(secureMessage.getMessage());
        // Fields are read only when the parse result code is SUCCESS. A null from either path ends
        // in the a_2 below.
        String[] fields = parsed.b() == Digipass.SUCCESS ? d.f.a.a.a_2.c(digipass.getSeed(), parsed.c()) : null;
        if (fields == null) {
            throw new a_2("The message could not be opened");
        }
        List<TextPair> values = new ArrayList<>();
        // Fields pair up as key then value, and an unpaired last field is dropped, so [Amount,
        // 10.00, Payee] gives the single row (Amount, 10.00). An empty field array gives no rows
        // and no error.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            values.add(new TextPair(style(fields[i]), style(fields[i + 1])));
        }
        return values;
    }

    private TextStyle style(String text) {
        TextStyle style = new TextStyle();
        style.setText(text);
        return style;
    }
}
