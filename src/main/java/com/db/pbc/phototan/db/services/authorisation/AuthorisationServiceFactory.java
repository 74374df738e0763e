/*
 * Hands out a new AuthorisationServiceImpl behind an interface that turns a SecureMessage into an
 * ApprovalRequest, either directly or with a PIN supplied by the caller.
 */
package com.db.pbc.phototan.db.services.authorisation;

import com.db.pbc.phototan.db.token.authorisation.AuthorisationServiceImpl;
import com.db.pbc.phototan.db.model.ApprovalRequest;
import com.db.pbc.phototan.db.model.SecureMessage;

import d.f.b.b.a_2;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;

public class AuthorisationServiceFactory {

    public static AuthorisationService create() {
        return new AuthorisationServiceImpl();
    }

    public interface AuthorisationService {

        /**
         * Both variants declare the same two checked exceptions, so callers can handle them the
         * same way.
         */
        ApprovalRequest authorise(SecureMessage secureMessage) throws a_2, DPAPPSFrameworkException;
        ApprovalRequest authorizeWithPin(SecureMessage secureMessage, String pin) throws a_2, DPAPPSFrameworkException;
    }
}
